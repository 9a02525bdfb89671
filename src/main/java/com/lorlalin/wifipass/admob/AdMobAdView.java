/*
 * Builds and loads a smart banner ad and an interstitial ad held in static fields, so the whole
 * app shares one instance of each. The banner stays hidden until a load succeeds, and both ads
 * retry failed loads a bounded number of times. Before the interstitial closes, callActivity must
 * have recorded the current activity and the target class name, because closing the ad launches
 * that target through moveToTargetActivity. shouldDisplayFullAd allows showing only when the
 * interstitial exists, has loaded and shouldDisplayAd is set.
 */
package com.lorlalin.wifipass.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobAdView {

    /**
     * Count of banner load failures; reset to zero on every init call.
     */
    private static int attempt = 0;
    public static boolean shouldDisplayAd = true;

    public static AdView adView;

    public  static InterstitialAd mInterstitialAd;


    private static final String bannerAD_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String FULLAD_ID = "ca-app-pub-0000000000000000/1111111111";


    /**
     * Replaces any earlier banner in adView, so a caller that added the previous view to a layout
     * must add the new one.
     */
    public static void init(Context mcontext){

        adView = new AdView(mcontext);
        adView.setAdUnitId(bannerAD_ID);
        attempt =0;
        adView.setAdSize(AdSize.SMART_BANNER);

        final AdRequest request = new AdRequest.Builder().build();
        // Hidden until onAdLoaded runs, so an empty banner takes no layout space.
        adView.setVisibility(View.GONE);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Failures seen with attempt at 0 through 4 each schedule one reload 15 seconds
                // later; the sixth failure finds attempt at 5 and stops retrying. The counter
                // rises on every failure, whether or not a retry was scheduled.
                if(attempt < 5) {
                    // The Handler binds to the looper of the thread running this callback, so the
                    // delayed reload runs on that thread.
                    Handler wephandler = new Handler();
                    wephandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adView.loadAd(request);
                        }
                    }, 15000);
                }
                attempt++;
            }
        });

        adView.loadAd(request);
    }


    /**
     * Only creates and wires the interstitial; nothing loads until requestNewInterstitial is
     * called.
     */
    public static void initInterstitialAd(Context mcontext){
        mInterstitialAd = new InterstitialAd(mcontext);
        mInterstitialAd.setAdUnitId(FULLAD_ID);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("MMM"+AdMobAdView.class.getName(), "InterstitialAd onAdLoaded() fired!");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Reloads at once, with no delay, for the first five failures; failedLoadAttempt
                // is never reset, so the limit counts across every interstitial created in this
                // process.
                if (failedLoadAttempt < 5) {
                    requestNewInterstitial();
                    Log.d("MMM" + AdMobAdView.class.getName(), "InterstitialAd onAdFailedToLoad() fired!");
                }
                failedLoadAttempt++;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad is what navigates onward, so callActivity must have run first or
                // currentActivity is null here.
                moveToTargetActivity();
                Log.d("MMM" + AdMobAdView.class.getName(), "InterstitialAd onAdClosed() fired!");
            }
        });
    }


    public static int failedLoadAttempt = 0;

    /**
     * Records where to go after the interstitial closes; the activity stays held in a static field
     * until the next call replaces it.
     */
    public static void callActivity(Activity activity, String toGoactivity){
        currentActivity = activity;
        targetActivityClassName = toGoactivity;
    }

    static Activity currentActivity;
    static String targetActivityClassName;

    public static void moveToTargetActivity(){
        Class<?> c =null;

        // A null or unresolvable class name leaves c null; ClassNotFoundException is only printed,
        // and the intent is still built and started.
        if(targetActivityClassName!=null){
            try {
                c = Class.forName(targetActivityClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(currentActivity.getApplicationContext(),c);

        currentActivity.startActivity(intent);
    }


    /**
     * Needs initInterstitialAd to have set mInterstitialAd first.
     */
    public static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    public static boolean shouldDisplayFullAd(){
        Boolean check = false;
        if(mInterstitialAd!= null && mInterstitialAd.isLoaded() && shouldDisplayAd ){
            check =true;
        }
        return check;
    }
}
