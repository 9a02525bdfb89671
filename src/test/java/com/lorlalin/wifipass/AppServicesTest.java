/*
 * Robolectric tests of the services around the main screen: connectivity forwarding, banner and
 * interstitial ad rules driven through AdMobAdView's statics, the foreground watcher, and the two
 * WEP key generators checked against fixed outputs and an independent MD5. Each test starts the
 * main activity through AppTestBase, whose @Before resets the ad and menu statics that tests
 * share.
 */
package com.lorlalin.wifipass;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.lorlalin.wifipass.admob.AdMobAdView;
import com.lorlalin.wifipass.f_util.ConnectivityReceiver;
import com.lorlalin.wifipass.f_util.MyApplication;
import com.lorlalin.wifipass.keygenerator.WifiWep128Key;
import com.lorlalin.wifipass.keygenerator.WifiWep64Key;
import com.sjl.foreground.Foreground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest extends AppTestBase {

    @Test
    public void connectivityChangesReachTheListenerWithTheRealState() {
        start();
        // Starting the main activity registers it as the connectivity listener, and the test then
        // swaps in a recorder.
        assertSame(activity, ConnectivityReceiver.connectivityReceiverListener);
        final List<Boolean> seen = new ArrayList<>();
        MyApplication.getInstance().setConnectivityListener(new ConnectivityReceiver.ConnectivityReceiverListener() {
            public void onNetworkConnectionChanged(boolean isConnected) {
                seen.add(isConnected);
            }
        });
        assertTrue(ConnectivityReceiver.isConnected());
        // goOffline clears the active network, so the broadcast must report false, and the list
        // proves exactly one call arrived.
        goOffline();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the queued broadcast delivery on the main looper.
        idle(0);
        assertFalse(ConnectivityReceiver.isConnected());
        assertEquals("[false]", seen.toString());
    }

    @Test
    public void bannerShowsOnceLoadedAndMovesIntoTheFooterOnResume() {
        start();
        // Advances the main looper 200 ms so pending ad loads finish before the checks.
        idle(200);
        assertEquals(View.VISIBLE, AdMobAdView.adView.getVisibility());
        assertSame(activity.findViewById(R.id.footer), AdMobAdView.adView.getParent());
        assertTrue(AdMobAdView.mInterstitialAd.isLoaded());
    }

    @Test
    public void fullAdOnlyWhenLoadedAndAllowed() {
        start();
        assertTrue(AdMobAdView.shouldDisplayFullAd());
        // A full ad needs both the shouldDisplayAd flag and a loaded interstitial, and each
        // condition is removed in turn.
        AdMobAdView.shouldDisplayAd = false;
        assertFalse(AdMobAdView.shouldDisplayFullAd());
        AdMobAdView.shouldDisplayAd = true;
        AdMobAdView.callActivity(activity, AboutAppActivity.class.getName());
        // Showing the interstitial uses it up, so it no longer counts as displayable.
        AdMobAdView.mInterstitialAd.show();
        assertFalse(AdMobAdView.shouldDisplayFullAd());
    }

    @Test
    public void failedBannerLoadsRetryAfterFifteenSecondsFiveTimes() {
        start();
        AdView banner = AdMobAdView.adView;
        // Five failed loads stay within the retry limit, so a reload makes the banner visible at
        // 15 s but not at 14 s. A sixth failure goes past the limit, and the banner stays gone
        // after another 15 s.
        for (int attempt = 0; attempt < 5; attempt++) {
            banner.getAdListener().onAdFailedToLoad(3);
        }
        banner.setVisibility(View.GONE);
        idle(14000);
        assertEquals(View.GONE, banner.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.getAdListener().onAdFailedToLoad(3);
        banner.setVisibility(View.GONE);
        idle(15000);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void failedInterstitialLoadsRetryAtOnceFiveTimes() {
        start();
        AdMobAdView.callActivity(activity, AboutAppActivity.class.getName());
        AdMobAdView.mInterstitialAd.show();
        // One failure with the counter at 0 reloads at once and counts one attempt. With the
        // counter preset to 5, a failure leaves the interstitial unloaded.
        AdMobAdView.mInterstitialAd.getAdListener().onAdFailedToLoad(0);
        assertTrue(AdMobAdView.mInterstitialAd.isLoaded());
        assertEquals(1, AdMobAdView.failedLoadAttempt);
        AdMobAdView.mInterstitialAd.show();
        AdMobAdView.failedLoadAttempt = 5;
        AdMobAdView.mInterstitialAd.getAdListener().onAdFailedToLoad(0);
        assertFalse(AdMobAdView.mInterstitialAd.isLoaded());
    }

    @Test
    public void goingToTheBackgroundAllowsAdsAgain() {
        start();
        AdMobAdView.shouldDisplayAd = false;
        AdMobAdView.failedLoadAttempt = 3;
        // Pausing and stopping the only activity sends the app to the background, which restores
        // shouldDisplayAd and zeroes the failure counter.
        controller.pause().stop();
        assertTrue(AdMobAdView.shouldDisplayAd);
        assertEquals(0, AdMobAdView.failedLoadAttempt);
    }

    @Test
    public void foregroundWatcherReportsFirstStartAndLastStopUntilUnbound() {
        start();
        final List<String> seen = new ArrayList<>();
        Foreground.Binding binding = Foreground.get(activity.getApplication()).addListener(new Foreground.Listener() {
            public void onBecameForeground() {
                seen.add("foreground");
            }

            public void onBecameBackground() {
                seen.add("background");
            }
        });
        // A second started activity keeps the app in the foreground while the first stops.
        // Background is reported only when the last one stops, foreground when one starts again,
        // and nothing after unbind.
        ActivityController<? extends Activity> about = Robolectric.buildActivity(AboutAppActivity.class).setup();
        controller.pause().stop();
        about.pause().stop();
        controller.start();
        binding.unbind();
        controller.stop();
        assertEquals("[background, foreground]", seen.toString());
    }

    @Test
    public void wep64KeysFollowTheKnownGenerator() {
        // Fixed expected output: eight 10-digit uppercase hex keys for one passphrase.
        assertArrayEquals(new String[]{"CCE55C5C21", "B8B13B2AEC", "685B40844E", "E049E30675",
                "9427093D04", "B9EC0C7122", "E2D84B2181", "6A80FAC959"}, new WifiWep64Key().convertWep64Key("hello"));
        assertEquals("C34A41A7C2", new WifiWep64Key().convertWep64Key("Sample Studio wifi")[0]);
    }

    @Test
    public void wep128DigestIsTheMd5OfThePassphraseStretchedTo64() throws Exception {
        WifiWep128Key generator = new WifiWep128Key();
        // Covers passphrases shorter than, exactly and longer than 64 characters. convertTo64 must
        // repeat and cut each one the way stretch does, and the digest must equal md5Hex of the
        // result.
        String[] passphrases = {"a", "hello", MainScreenTest.stretch("0123456789"), MainScreenTest.stretch("xyz") + "overflow"};
        for (String passphrase : passphrases) {
            String stretched = generator.convertTo64(passphrase);
            assertEquals(MainScreenTest.stretch(passphrase), stretched);
            assertEquals(MainScreenTest.md5Hex(stretched), generator.hexa_md_five(stretched));
        }
    }
}
