/*
 * A vertical popup menu view, inflated from a layout, with share, about and more buttons and a
 * plus-one button. Their clicks go to one listener together with the item number set by
 * bindToItem. Its width is a dp resource converted to pixels, and dismiss removes it from its
 * parent. The plus-one button is initialized with the app's store page only when
 * ConnectivityReceiver reports a connection, and a font from the assets is applied to the three
 * text buttons when it can be loaded.
 */
package com.lorlalin.wifipass.f_util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.plus.PlusOneButton;
import com.lorlalin.wifipass.R;

import java.util.Locale;

public class FeedContextMenu extends LinearLayout {

    /**
     * Field initializers run after the LinearLayout constructor, so getContext already returns the
     * context here.
     */
    private final int CONTEXT_MENU_WIDTH = dpToPx(getContext().getResources().getInteger(R.integer.contextMenuScreenWidth));
    /**
     * The context this menu was constructed with.
     */
    private Context myContext;

    private static final int PLUS_ONE_REQUEST_CODE = 0;

    /**
     * Each callback receives the number last passed to bindToItem, or -1 if none was bound.
     */
    public interface OnFeedContextMenuItemClickListener {
        public void onMenu_shareClick(int feedNumber);
        public void onMenu_AboutClick(int feedNumber);
        public void onMenu_MoreClick(int feedNumber);
        public void onPlus_one_buttonClick(Intent intent, int feedNumber);
    }

    private OnFeedContextMenuItemClickListener onItemClickListener;

    private int feedItem = -1;

    public FeedContextMenu(Context context) {
        super(context);
        myContext = context;
        init();
    }


    /**
     * Scales by the horizontal physical dpi over the 160 dpi baseline, not by the logical density;
     * 240 dp on a screen with xdpi 320 gives 240 × 2 = 480 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }


    private void init() {
        // Attaching the inflated children to this view is what lets the findViewById calls below
        // find the buttons.
        LayoutInflater.from(getContext()).inflate(R.layout.view_context_menu, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(CONTEXT_MENU_WIDTH, LayoutParams.WRAP_CONTENT));
        Button btn_menu_share = (Button) findViewById(R.id.menu_share);
        Button btn_menu_About = (Button) findViewById(R.id.menu_About);
        Button btn_menu_More = (Button) findViewById(R.id.menu_More);

        PlusOneButton gPlusBtn = (PlusOneButton) findViewById(R.id.plus_one_button);

        btn_menu_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are dropped; every button uses the same guard.
                if (onItemClickListener != null) {
                    onItemClickListener.onMenu_shareClick(feedItem);
                }
            }
        });

        btn_menu_About.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMenu_AboutClick(feedItem);
                }
            }
        });

        btn_menu_More.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMenu_MoreClick(feedItem);
                }
            }
        });

        // Without a connection the plus-one button stays uninitialized, but its click listener
        // below is still installed.
        if(isNetworkAvailable()) {
            String appPackageName = getContext().getPackageName(); // Gets the current app package name
            gPlusBtn.initialize("https://play.google.com/store/apps/details?id=" + appPackageName,PLUS_ONE_REQUEST_CODE);
        }

        gPlusBtn.setOnPlusOneClickListener(new PlusOneButton.OnPlusOneClickListener() {
            @Override
            public void onPlusOneClick(Intent intent) {
                if (onItemClickListener != null) {
                     onItemClickListener.onPlus_one_buttonClick(intent,feedItem);
                }
            }
        });


       // Any failure loading the font asset is swallowed, leaving the buttons in the default
       // typeface; the plus-one button is never restyled.
       try{
           Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                   String.format(Locale.US, "fonts/%s", "the_one_true_font_system_8x12.ttf")
           );

           btn_menu_share.setTypeface(typeface);
           btn_menu_About.setTypeface(typeface);
           btn_menu_More.setTypeface(typeface);

           Log.d("MMM"+FeedContextMenu.class.getName(), "changed typeface!");
       }
        catch(Exception e){}


    }

    /**
     * Only stores the number; it is read at click time, so rebinding changes what later clicks
     * report.
     */
    public void bindToItem(int feedItem) {
        this.feedItem = feedItem;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Works only while attached to a ViewGroup parent; after removal getParent returns null and a
     * second call throws.
     */
    public void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
    }


    /**
     * Replaces any previous listener; passing null turns off all item callbacks.
     */
    public void setOnFeedMenuItemClickListener(OnFeedContextMenuItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Checks whether the device is currently connected to a network.
     */
    private boolean isNetworkAvailable() {
        return  ConnectivityReceiver.isConnected();
    }
}
