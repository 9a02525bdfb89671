package com.lorlalin.wifipass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorlalin.wifipass.admob.AdMobAdView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Starts the main screen as the launcher does and plays the user's part; resets the app's statics. */
abstract class AppTestBase {

    ActivityController<WifiUtilsWepActivity> controller;
    WifiUtilsWepActivity activity;

    @Before
    public void resetAppStatics() {
        // One process per test run: statics left by an earlier test's activity are cleared.
        WifiUtilsWepActivity.contextMenuView = null;
        WifiUtilsWepActivity.isContextMenuDismissing = false;
        AdMobAdView.shouldDisplayAd = true;
        AdMobAdView.failedLoadAttempt = 0;
    }

    WifiUtilsWepActivity start() {
        controller = Robolectric.buildActivity(WifiUtilsWepActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Types the passphrase into the focused field and presses Done. */
    void done(String passphrase) {
        EditText field = activity.findViewById(R.id.txtPassword);
        field.requestFocus();
        field.setText(passphrase);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(0);
    }

    ListAdapter rows(int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter();
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
