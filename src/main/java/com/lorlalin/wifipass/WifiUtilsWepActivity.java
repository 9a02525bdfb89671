/*
 * Runs a screen where the user types a passphrase into one field and views results in a ViewPager
 * with a circle indicator; the result area stays invisible while the field is empty. Pressing
 * Enter or Done, or closing the soft keyboard, notifies the pager adapter of a data change. An
 * options item toggles a drop-down FeedContextMenu whose callbacks share the passphrase together
 * with two static 64-bit and 128-bit text builders, open the About screen (after trying an
 * interstitial ad when AdMobAdView says one should show), or open a store search. On each resume
 * the shared banner ad view is moved into this activity's footer. The static contextMenuView and
 * the two menu flags keep show and dismiss animations from overlapping.
 */
package com.lorlalin.wifipass;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalin.wifipass.admob.AdMobAdView;
import com.lorlalin.wifipass.f_util.ConnectivityReceiver;
import com.lorlalin.wifipass.f_util.FeedContextMenu;
import com.lorlalin.wifipass.f_util.FontsOverride;
import com.lorlalin.wifipass.f_util.KeyboardWatcher;
import com.lorlalin.wifipass.f_util.MyApplication;
import com.sdsmdg.tastytoast.TastyToast;
import com.sjl.foreground.Foreground;

import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

/**
 * Implements the attach listener to learn when the context menu leaves the window, the keyboard
 * listener to react to the keyboard closing, and the foreground listener to reset ad flags when
 * the app goes to background.
 */
public class WifiUtilsWepActivity extends AppCompatActivity implements
		View.OnAttachStateChangeListener,
		KeyboardWatcher.OnKeyboardToggleListener,
		ConnectivityReceiver.ConnectivityReceiverListener,
		Foreground.Listener
		{
	private ViewPager _mViewPager;
	private ViewPagerAdapter _adapter;
	private KeyboardWatcher keyboardWatcher;
	/**
	 * Public and static, so it can be read without an activity reference; every call to setUpView
	 * overwrites it with the current activity's field.
	 */
	public static EditText txtPassPhrase;
	/**
	 * True from the moment a menu is built until its show animation ends, which blocks a second
	 * menu from being built in that window.
	 */
	private boolean isContextMenuShowing = false;
	private CircleIndicator indicator;
	private static LinearLayout mainLayout;
	private static RelativeLayout mainRelativeLayout;
	public static RelativeLayout wifiutil_ADMOBLayout;
	private static RelativeLayout myContent;
	/**
	 * Diagonal screen size in inches, recomputed by getScreenSize in each onCreate.
	 */
	public static double screenInches;
	private static TextView txtheaderline1,txtheaderline2,txtheaderline3,txtheaderline4,txtheaderline5;

	/**
	 * Text shared under the 64-bit label. The share action needs both builders non-empty, and
	 * checkFragmentShouldVisible empties both when the passphrase is empty; nothing in this class
	 * appends to them.
	 */
	public static StringBuilder sbShare64 = new StringBuilder();
	public static StringBuilder sbShare128  = new StringBuilder();

	/**
	 * Returned by Foreground.addListener in onCreate and released with unbind in onDestroy.
	 */
	private Foreground.Binding listenerBinding;

	/**
	 * Set in showContextMenuFromView and nulled in onViewDetachedFromWindow, so
	 * toggleContextMenuFromView can use it to choose between showing and hiding.
	 */
	public static FeedContextMenu contextMenuView;
	/**
	 * Set while a dismiss animation runs so repeated hideContextMenu calls don't restart it;
	 * cleared when that animation ends, when the dismiss path throws, or by
	 * hideContextMenuOutsideClick.
	 */
	public static boolean isContextMenuDismissing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);


		// Called before the action bar custom view and the content layout are inflated.
		FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/the_one_true_font_system_8x12.ttf");
		// Replaces the standard title and home controls with a custom view holding one title
		// TextView in the bundled font.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		final View customView = getLayoutInflater().inflate(R.layout.custom_actionbar, null);
		AssetManager am = this.getAssets();
		final Typeface typeface = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "the_one_true_font_system_8x12.ttf"));
		final TextView title = (TextView) customView.findViewById(R.id.myActionbarTitle);
		title.setTypeface(typeface);
		getSupportActionBar().setCustomView(customView, new Toolbar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.mainBackColor)));
		// The custom view only gets a Toolbar parent after setCustomView, so this cast must follow
		// it; zero insets let the view span the full bar width.
		final Toolbar parent = (Toolbar) customView.getParent();
		parent.setContentInsetsAbsolute(0, 0);

		// Must precede setUpView, which looks up every view by id; setUpFonts in turn needs the
		// header and passphrase fields that setUpView assigns.
		setContentView(R.layout.wifiwep_activity);

		setUpView();
		setTab();
		setUpFonts();

		mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
		// Tapping the background animates any open context menu closed.
		mainRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideContextMenu();
			}
		});

		mainLayout = (LinearLayout) findViewById(R.id.footer);
		wifiutil_ADMOBLayout = (RelativeLayout) findViewById(R.id.wifiutil_ADMOBLayout);
		// The interstitial container stays hidden until load_interstitial_ad is about to show an
		// ad.
		wifiutil_ADMOBLayout.setVisibility(View.GONE);

		// The interstitial is requested here so it can already be loaded when the About item is
		// chosen.
		AdMobAdView.init(this);
		AdMobAdView.initInterstitialAd(getApplicationContext());
		AdMobAdView.requestNewInterstitial();
		Log.d("MMM" + WifiUtilsWepActivity.class.getName(), "load_interstitial_ad() fired!");

		listenerBinding = Foreground.get(getApplication()).addListener(this);
		getScreenSize();
		keyboardWatcher = new KeyboardWatcher(this);
		keyboardWatcher.setListener(this);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Only menu_options is handled here and returns true after toggling the menu; any other
        // item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_options: {
                FeedContextMenu.OnFeedContextMenuItemClickListener listener = new FeedContextMenu.OnFeedContextMenuItemClickListener() {

                    @Override
                    public void onMenu_shareClick(int feedItem) {
                        // Both builders must be non-empty; otherwise a warning toast is shown and
                        // nothing is shared, though the menu is still hidden.
                        if (!sbShare64.toString().equals("") && !sbShare128.toString().equals("")) {
                            final String Email_Subject = getString(R.string.ShareEmailSubjectContent);
                            final String Email_Body = "\n" + getString(R.string.ShareEmailBodyContent) + "\n\n";
                            final String Email_passphrase = getString(R.string.ShareEmailpassphrase) + " " + txtPassPhrase.getText().toString() + "\n\n";

                            final String Email_Label64bit = getString(R.string.Label64bit) + "\n" + getString(R.string.ShareEmailLineSeparator) + "\n";
                            final String Email_Label128bit = getString(R.string.Label128bit) + "\n" + getString(R.string.ShareEmailLineSeparator) + "\n";

                            // Body order: intro text, passphrase line, then the 64-bit label,
                            // separator and keys, then the same for 128-bit, each block ending
                            // with a blank line.
                            final String final_email_string = Email_Body + Email_passphrase + Email_Label64bit + sbShare64.toString() + "\n\n" + Email_Label128bit + sbShare128.toString() + "\n\n";

                            final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");

                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Email_Subject);
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, final_email_string);

                            // A chooser lets the user pick any app that accepts a text/plain
                            // ACTION_SEND.
                            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.ShareText)));
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.ShareTextNotBlank), TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        }
                        hideContextMenu();
                    }

                    @Override
                    public void onMenu_AboutClick(int feedItem) {
                        if (AdMobAdView.shouldDisplayFullAd()) {
                            Log.i("MMM" + Foreground.TAG, "Ad is ready, we should display");
                            load_interstitial_ad();
                            AdMobAdView.callActivity(WifiUtilsWepActivity.this, AboutAppActivity.class.getName());
                        } else {
                            Log.i("MMM" + Foreground.TAG, "Ad is not ready, we cant display");
                            startActivity(new Intent(WifiUtilsWepActivity.this, AboutAppActivity.class));
                        }

                        hideContextMenu();
                    }

                    @Override
                    public void onMenu_MoreClick(int feedItem) {
                        // The market: scheme needs a store app to handle it; if none does,
                        // ActivityNotFoundException falls back to the same search as a web URL.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Studio")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Sample+Studio")));
                        }
                        hideContextMenu();
                    }

                    @Override
                    public void onPlus_one_buttonClick(Intent intent, int feedItem) {
                        // Request code 0 ties the result to onActivityResult; a null intent starts
                        // nothing, and no connectivity shows an error toast instead.
                        if (intent != null) {
                            if (isNetworkAvailable()) {
                                startActivityForResult(intent, 0);
                            } else {
                                TastyToast.makeText(getApplicationContext(), getString(R.string.internetNotAvailable), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        }
                        Log.d("MMM " + WifiUtilsWepActivity.class.getName(), "onPlus_one_buttonClick fired!");
                    }
                };
                // A new listener is built on every tap; feedItem 1 is passed through to
                // bindToItem, and if a menu is already attached it is hidden instead.
                toggleContextMenuFromView(findViewById(R.id.menu_options), 1, listener);
            }
            break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;

	}

	private void setUpView() {
		_mViewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
		txtPassPhrase = (EditText) findViewById(R.id.txtPassword);
		myContent = (RelativeLayout) findViewById(R.id.content);
		txtheaderline1 = (TextView) findViewById(R.id.headerLine1);
		txtheaderline2 = (TextView) findViewById(R.id.headerLine2);
		txtheaderline3 = (TextView) findViewById(R.id.headerLine3);
		txtheaderline4 = (TextView) findViewById(R.id.headerLine4);
		txtheaderline5 = (TextView) findViewById(R.id.headerLine5);
		// Sets the initial visibility from whatever text the field already holds.
		checkFragmentShouldVisible();
		txtPassPhrase.addTextChangedListener(passPhraseWatcher);

		txtPassPhrase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Clicking the field empties each fragment's static key list, but only for
					// fragments whose static _context has been set.
					if (wepkey64_fragment._context != null) {
						wepkey64_fragment.wepKeysArrayList.clear();
					}
					if (wepkey128_fragment._context != null) {
						wepkey128_fragment.wepKeysArrayList.clear();
					}
			}
		});



		// The first notify runs before the indicator is bound and page 0 is selected.
		_adapter = new ViewPagerAdapter(getApplicationContext(), getSupportFragmentManager());
		_mViewPager.setAdapter(_adapter);
		notifyViewPagerDataSetChanged();
		indicator.setViewPager(_mViewPager);
		_mViewPager.setCurrentItem(0);

		// Refresh the keys and hide the keyboard when Enter/Done is pressed
		txtPassPhrase.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles both a hardware Enter key event and the IME Done action; event is null
				// for IME actions, hence the null check before reading its key code.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					notifyViewPagerDataSetChanged();

					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtPassPhrase.getWindowToken(), 0);
					txtPassPhrase.clearFocus();
					Log.d("MMM " + WifiUtilsWepActivity.class.getName(), "notifyViewPagerDataSetChanged() fired!");
				}
				// Returning false leaves the default editor action handling in place.
				return false;
			}
		});

		txtPassPhrase.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus closes any menu at once, without animation, and clears the hint;
				// losing focus restores the hint and re-checks whether the result area should
				// show.
				if (hasFocus)
				{
					hideContextMenuOutsideClick();
					txtPassPhrase.setHint("");
				}
				else
				{
					txtPassPhrase.setHint(getString(R.string.wep_input_phare_place_holder));
					checkFragmentShouldVisible();
				}
			}
		});
	}

	/**
	 * Dismisses directly instead of animating, and clears isContextMenuDismissing so a dismiss
	 * animation cut short here cannot leave hideContextMenu blocked.
	 */
	private void hideContextMenuOutsideClick()
	{
		if (contextMenuView != null) {
			contextMenuView.dismiss();
		}
		isContextMenuDismissing = false;
	}

	private void setUpFonts()
	{
		AssetManager am = this.getAssets();
		final Typeface typeface = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "the_one_true_font_system_8x12.ttf"));

		txtheaderline1.setTypeface(typeface);
		txtheaderline2.setTypeface(typeface);
		txtheaderline3.setTypeface(typeface);
		txtheaderline4.setTypeface(typeface);
		txtheaderline5.setTypeface(typeface);

		txtPassPhrase.setTypeface(typeface);
	}

	/**
	 * Empty text empties both share builders and makes the content INVISIBLE, which keeps its
	 * layout space unlike GONE; any text shows it again. Sharing therefore needs a non-empty
	 * passphrase.
	 */
	public void checkFragmentShouldVisible()
	{
		if (txtPassPhrase.getText().toString().equals(""))
		{
            sbShare64.setLength(0);
            sbShare128.setLength(0);
			myContent.setVisibility(View.INVISIBLE);
		}
		else
		{
			myContent.setVisibility(View.VISIBLE);
		}
	}
	private void setTab() {

		// All three callbacks are empty, so page changes have no side effects here.
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int arg0) {

			}

		});

	}

	/**
	 * Synchronized on the activity; notifyDataSetChanged makes the ViewPager query the adapter
	 * again for its pages.
	 */
	private synchronized void notifyViewPagerDataSetChanged()
	{
		_adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}



	@Override
	protected void onResume() {
		super.onResume();

		Log.d("MMM " + WifiUtilsWepActivity.class.getName(), "onResume() fired!");

		// Hidden again so an interstitial container shown earlier is not left visible on return.
		wifiutil_ADMOBLayout.setVisibility(View.GONE);
		final Handler adHandler = new Handler();
		// Move the shared banner into this activity's footer
		adHandler.postDelayed(new Runnable(){
			public void run(){
				if (AdMobAdView.adView != null) {
					if (AdMobAdView.adView.getParent() != null) {
						ViewGroup tempVg = (ViewGroup) AdMobAdView.adView.getParent();
						tempVg.removeView(AdMobAdView.adView);
						mainLayout.setVisibility(View.GONE);
					}


					try {
						mainLayout.setVisibility(View.VISIBLE);
						mainLayout.addView(AdMobAdView.adView);
					} catch (Exception e) {
					}
				}

			}
		}, 200);

		// register connection status listener
		MyApplication.getInstance().setConnectivityListener(this);
		// With no menu attached, contextMenuView is null, so the first setter in
		// performDismissAnimation throws and its catch only resets the flag.
		hideContextMenu();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Code 0 is the plus-one request; every result code is ignored.
		if (requestCode == 0) {

			switch (resultCode) {
				default:
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("MMM " + WifiUtilsWepActivity.class.getName(), " onDestroy() fired!");
		// Releases the foreground binding and keyboard watcher created in onCreate; the
		// connectivity listener set in onResume is not cleared here.
		listenerBinding.unbind();

		keyboardWatcher.destroy();
	}

	public void onKeyboardShown(int keyboardSize) {

	}

	/**
	 * Treats keyboard dismissal like pressing Done: it re-checks visibility and notifies the
	 * adapter, then clears focus, which fires the focus listener and restores the hint.
	 */
	public void onKeyboardClosed() {
		checkFragmentShouldVisible();
		notifyViewPagerDataSetChanged();

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtPassPhrase.getWindowToken(), 0);
		txtPassPhrase.clearFocus();

	}

	/**
	 * All three callbacks are empty, so typing alone changes nothing; results refresh only on
	 * Enter, Done or keyboard close.
	 */
	TextWatcher passPhraseWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void afterTextChanged(Editable s) {}
	};



	/**
	 * The title is wrapped in a font tag coloured from a string resource and rendered with
	 * Html.fromHtml; the neutral button has no listener and only closes the dialog, and taps
	 * outside don't cancel it.
	 */
	protected void commonAlert(String Title,String Message)
	{

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(Html.fromHtml("<font color=" + getString(R.string.wep_actionbar_color) + ">" + Title + "</font>"));
		dialogBuilder.setMessage(Message);
		dialogBuilder.setNeutralButton(getString(R.string.vendor_model_details_copy_alert_ok_button), null);
		final AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

	}

	@Override
	public void onBecameForeground() {
		Log.i("MMM"+ Foreground.TAG, getClass().getName()+" became foreground");
	}

	@Override
	public void onBecameBackground() {

		// Going to background sets shouldDisplayAd back to true and resets the failed load counter
		// to zero.
		AdMobAdView.shouldDisplayAd = true;
		AdMobAdView.failedLoadAttempt = 0;

		Log.i("MMM"+ Foreground.TAG, getClass().getName()+" went background");

	}

	/**
	 * Acts only when an interstitial exists and is loaded: the container is shown first, the ad is
	 * shown 200 ms later, and shouldDisplayAd is then set false.
	 */
	private void load_interstitial_ad(){
		if(AdMobAdView.mInterstitialAd != null)
		{
			Log.d("MMM"+ WifiUtilsWepActivity.class.getName(), "AdMob Interestial Not Nulls");
			if(AdMobAdView.mInterstitialAd.isLoaded())
			{
				Log.d("MMM"+ WifiUtilsWepActivity.class.getName(), "Ad is Loaded, we can display it");

				wifiutil_ADMOBLayout.setVisibility(View.VISIBLE);
				final Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable(){
					public void run(){
						AdMobAdView.mInterstitialAd.show();
						AdMobAdView.shouldDisplayAd = false;
					}
				}, 200);
			}
		}
	}

	/**
	 * Diagonal = sqrt((width/dpi)^2 + (height/dpi)^2), using densityDpi for both axes. Example:
	 * 1080 x 1920 px at 480 dpi gives 2.25 and 4 inches, so sqrt(5.0625 + 16) is about 4.59.
	 */
	public void getScreenSize()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int dens = dm.densityDpi;
		double wi = (double) width / (double) dens;
		double hi = (double) height / (double) dens;
		double x = Math.pow(wi, 2);
		double y = Math.pow(hi, 2);
		screenInches = Math.sqrt(x + y);
	}

	/**
	 * Scales by horizontal physical dpi over the 160 dpi baseline and rounds; for example, 5 dp at
	 * xdpi 320 gives 10 px.
	 */
	public int dpToPx(int dp)
	{
		int px = Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	public void toggleContextMenuFromView(View openingView, int feedItem, FeedContextMenu.OnFeedContextMenuItemClickListener listener) {
		if (contextMenuView == null) {
			showContextMenuFromView(openingView, feedItem, listener);
		} else {
			hideContextMenu();
		}
	}

	/**
	 * The menu is added to the root content frame so it overlays the whole screen, and it is
	 * registered for attach events so its detach nulls contextMenuView.
	 */
	private void showContextMenuFromView(final View openingView, int feedItem, FeedContextMenu.OnFeedContextMenuItemClickListener listener) {
		if (!isContextMenuShowing) {
			isContextMenuShowing = true;
			contextMenuView = new FeedContextMenu(this);
			contextMenuView.bindToItem(feedItem);
			contextMenuView.addOnAttachStateChangeListener(this);
			contextMenuView.setOnFeedMenuItemClickListener(listener);
			((ViewGroup) openingView.getRootView().findViewById(android.R.id.content)).addView(contextMenuView);

			// getWidth is zero before layout, so positioning waits for the first pre-draw. The
			// listener removes itself to run once, and returning false skips that frame so the
			// menu is never drawn unpositioned at full size.
			contextMenuView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					contextMenuView.getViewTreeObserver().removeOnPreDrawListener(this);
					setupContextMenuInitialPosition(openingView);
					performShowAnimation();
					return false;
				}
			});
		}
	}

	/**
	 * Only the menu width and display width decide the position: a 1080 px display and a 400 px
	 * menu give translationX 680, flush right, with Y at 0.
	 */
	private void setupContextMenuInitialPosition(View openingView) {
		// Pin the menu to the top right corner of the screen
		int[] openingViewLocation = new int[2];
		openingView.getLocationOnScreen(openingViewLocation);

		final int widthOffset=dpToPx(5);
		Display mdisp = getWindowManager().getDefaultDisplay();
		Point mdispSize = new Point();
		mdisp.getSize(mdispSize);
		int maxX = mdispSize.x;
		int maxY = mdispSize.y;

		contextMenuView.setTranslationX(maxX - contextMenuView.getWidth());
		contextMenuView.setTranslationY(0);
	}

	private void performShowAnimation() {

		// With the pivot on the top edge and scaleY starting at 0, the menu unrolls downward over
		// 500 ms; the overshoot briefly stretches it past full height.
		contextMenuView.setPivotX(100);
		contextMenuView.setPivotY(0);
		contextMenuView.setScaleX(1f);
		contextMenuView.setScaleY(0f);

		contextMenuView.animate()
				.scaleX(1f)
				.scaleY(1f)
				.setDuration(500)
				.setInterpolator(new OvershootInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Clearing this lets a later toggle build a new menu.
						isContextMenuShowing = false;
					}
				});
	}

	public void hideContextMenu() {
		if (!isContextMenuDismissing) {
			isContextMenuDismissing = true;
			performDismissAnimation();
		}
	}



	/**
	 * Reverses the show animation: scaleY goes from 1 to 0 over 300 ms after a 100 ms delay, then
	 * dismiss runs. contextMenuView becomes null only when onViewDetachedFromWindow reports the
	 * view has left the window.
	 */
	private void performDismissAnimation() {
		try {
			contextMenuView.setPivotX(100);
			contextMenuView.setPivotY(0);
			contextMenuView.setScaleX(1f);
			contextMenuView.setScaleY(1f);

			contextMenuView.animate()
					.scaleX(1f)
					.scaleY(0f)
					.setDuration(300)
					.setInterpolator(new AccelerateInterpolator())
					.setStartDelay(100)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							if (contextMenuView != null) {
								contextMenuView.dismiss();
							}
							isContextMenuDismissing = false;
						}
					});
		} catch (Exception e) {
			// Any failure, including a null contextMenuView, falls back to an immediate dismiss
			// when a menu exists and always resets the flag.
			if (contextMenuView != null) {
				contextMenuView.dismiss();
			}
			isContextMenuDismissing = false;
		}
	}

	@Override
	public void onViewAttachedToWindow(View v) {

	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		// Called for each menu registered in showContextMenuFromView; nulling here lets
		// toggleContextMenuFromView open a fresh menu next time.
		contextMenuView = null;
	}

	/**
	 * View-animation listeners that keep the same flags as the property-animator listeners in
	 * performShowAnimation and performDismissAnimation.
	 */
	Animation.AnimationListener animationSlideInListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			isContextMenuShowing = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	Animation.AnimationListener animationSlideOutListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			if (contextMenuView != null) {
				contextMenuView.dismiss();
			}
			isContextMenuDismissing = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	@Override
	public void onNetworkConnectionChanged(boolean isConnected) {
	}

	/**
	 * Reads connectivity through ConnectivityReceiver's static check; only the plus-one action
	 * depends on it.
	 */
	private boolean isNetworkAvailable() {
		return ConnectivityReceiver.isConnected();
	}

}
