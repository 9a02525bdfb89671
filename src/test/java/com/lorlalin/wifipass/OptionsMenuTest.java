/*
 * Robolectric tests of the main screen's options menu: opening and closing it, and its share,
 * About, More and plus-one items. The open menu is held in WifiUtilsWepActivity.contextMenuView, a
 * static shared by the screen and these tests. Every test therefore starts through AppTestBase,
 * which clears it, and openMenu and tap advance the looper so animations and posted actions
 * complete before the checks.
 */
package com.lorlalin.wifipass;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalin.wifipass.admob.AdMobAdView;
import com.lorlalin.wifipass.f_util.FeedContextMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest extends AppTestBase {

    /**
     * Clicks the options item and runs 1000 ms of looper time so the open or close has completed.
     * Returns the current menu, which is null after a closing tap.
     */
    private FeedContextMenu openMenu() {
        activity.findViewById(R.id.menu_options).performClick();
        idle(1000);
        return WifiUtilsWepActivity.contextMenuView;
    }

    private void tap(int id) {
        WifiUtilsWepActivity.contextMenuView.findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void optionsItemOpensTheMenuTopRightAndASecondTapClosesIt() {
        start();
        FeedContextMenu menu = openMenu();
        Point display = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(display);
        assertSame(activity.findViewById(android.R.id.content), menu.getParent());
        // The menu sits on the content view at the top right, so its left edge is the display
        // width minus its own width. Example: 1080 − 400 gives 680.
        assertEquals(display.x - menu.getWidth(), menu.getTranslationX(), 0.5f);
        assertEquals(0f, menu.getTranslationY(), 0f);
        // A scale of 1 means the open animation has finished.
        assertEquals(1f, menu.getScaleY(), 0.01f);
        openMenu();
        assertNull(menu.getParent());
        assertNull(WifiUtilsWepActivity.contextMenuView);
    }

    @Test
    public void backgroundFragmentAndFieldTapsCloseTheMenu() {
        start();
        int[] closers = {R.id.mainRelativeLayout, R.id.fragWep64Bit, R.id.fragWep128Bit, R.id.txtPassword};
        for (int closer : closers) {
            FeedContextMenu menu = openMenu();
            View view = activity.findViewById(closer);
            // The field closes the menu when it gains focus; the other views close it when
            // clicked.
            if (closer == R.id.txtPassword) {
                view.requestFocus();
            } else {
                view.performClick();
            }
            idle(1000);
            assertNull(menu.getParent());
        }
    }

    @Test
    public void shareSendsThePassphraseAndBothKeyBlocksThroughAChooser() {
        start();
        done("hello");
        openMenu();
        tap(R.id.menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(string(R.string.ShareText), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(string(R.string.ShareEmailSubjectContent), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text carries the passphrase after its label, plus both share buffers exactly
        // as Done built them.
        assertTrue(text.contains(string(R.string.ShareEmailpassphrase) + " hello"));
        assertTrue(text.contains(WifiUtilsWepActivity.sbShare64.toString()));
        assertTrue(text.contains(WifiUtilsWepActivity.sbShare128.toString()));
        idle(1000);
        // After sharing, the menu closes itself once its animation time passes.
        assertNull(WifiUtilsWepActivity.contextMenuView);
    }

    @Test
    public void shareWithoutKeysWarnsAndSendsNothing() {
        start();
        openMenu();
        tap(R.id.menu_share);
        // With no keys generated, share shows a warning toast and starts nothing.
        assertEquals(string(R.string.ShareTextNotBlank), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(1000);
        assertNull(WifiUtilsWepActivity.contextMenuView);
    }

    @Test
    public void aboutGoesThroughTheLoadedInterstitialOnceThenStraight() {
        start();
        View adContainer = activity.findViewById(R.id.wifiutil_ADMOBLayout);
        openMenu();
        // The first About, with a loaded interstitial, shows the ad container, uses up the
        // interstitial and still starts the About screen.
        tap(R.id.menu_About);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertFalse(AdMobAdView.mInterstitialAd.isLoaded());
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutAppActivity.class.getName(), about.getComponent().getClassName());
        ViewGroup screen = Robolectric.buildActivity(AboutAppActivity.class, about).setup().get().findViewById(android.R.id.content);
        TextView name = (TextView) screen.getChildAt(0);
        assertEquals(string(R.string.app_name), name.getText().toString());

        // Pause and resume without a stop. The second About finds no displayable ad, hides the
        // container and opens About directly.
        controller.pause().resume();
        openMenu();
        tap(R.id.menu_About);
        assertEquals(View.GONE, adContainer.getVisibility());
        assertEquals(AboutAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreSearchesTheStoreAppOrElseTheWebStore() {
        start();
        openMenu();
        // Without activity checking, every intent counts as resolvable, so the store-app search
        // URI is started.
        tap(R.id.menu_More);
        assertEquals(Uri.parse("market://search?q=pub:Sample+Studio"), shadowOf(activity).getNextStartedActivity().getData());

        // With checking on, the market URI has no handler but the registered https browser does,
        // so More falls back to the web store search.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        idle(1000);
        openMenu();
        tap(R.id.menu_More);
        assertEquals(Uri.parse("https://play.google.com/store/search?q=pub:Sample+Studio"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void plusOneStartsItsIntentForResultWhenConnected() {
        start();
        openMenu();
        // While connected, the plus-one item starts the store details page for a result with
        // request code 0.
        tap(R.id.plus_one_button);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.lorlalin.wifipass"), started.intent.getData());
    }

    @Test
    public void plusOneOfflineWarnsAndUninitialisedDoesNothing() {
        start();
        openMenu();
        // Going offline with the menu open makes plus one show the no-internet toast and start
        // nothing.
        goOffline();
        tap(R.id.plus_one_button);
        assertEquals(string(R.string.internetNotAvailable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The two toggles end with the menu open, and its plus-one item then shows no toast and
        // starts nothing.
        openMenu();
        openMenu();
        ShadowToast.reset();
        tap(R.id.plus_one_button);
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
