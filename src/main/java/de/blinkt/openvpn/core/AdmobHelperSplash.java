/*
 * Loads one interstitial for the splash screen and moves on to HomeActivity once the ad closes,
 * fails to load, or would be shown while the user is away. setActivity() must run first, since
 * both loading and navigation use the stored activity. show() flags a pending show during a load,
 * shows a ready ad, or starts a load that shows itself when done. Unlike the connect helper, a
 * closed ad leads on to the next screen instead of preloading another.
 */
package de.blinkt.openvpn.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import co.jalvanor.vpn.ui.HomeActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdmobHelperSplash {

    private static Activity activity;
    private static InterstitialAd interstitialAd;
    /**
     * Set when show() arrives during a load, so that onAdLoaded shows the ad then; nothing resets
     * it.
     */
    private static boolean canShow = false;
    private static boolean isUserPresent = true;

    public static void setActivity(final Activity activity) {
        AdmobHelperSplash.activity = activity;
        onStart();
    }

    private static void log(String message) {
        Log.e("AdmobHelperSplash", message);
    }

    public static void onStart() {
        log("onStart");
        isUserPresent = true;
    }

    public static void onStop() {
        log("onStop");
        isUserPresent = false;
    }

    private static void initializeAdmob(final Activity activity) {
        log("initializeAdmob");
        MobileAds.initialize(activity);
        MobileAds.setAppVolume(0.5f);
    }

    public static void load() {
        load(false);
    }

    /**
     * Same load logic as the connect helper, but every outcome must end in goToNextStep so the
     * splash screen never stays.
     */
    private static void load(final boolean showWhenLoaded) {
        log("Start process : load");
        try {
            if (activity != null) {
                log("activity is valid");
                initializeAdmob(activity);
                // Skips a new request while one is loading or ready, so a second load() keeps the
                // existing ad and its listener.
                boolean adLoadedOrLoading = interstitialAd != null && (interstitialAd.isLoaded() || interstitialAd.isLoading());
                if (!adLoadedOrLoading) {
                    loadInterstitial(activity, showWhenLoaded);
                } else {
                    log("*Finally an ads is exits");
                }
            } else {
                log("*Finally can't find valid activity");
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("*Finally exception");
        }
    }

    private static void loadInterstitial(final Context context, final boolean showWhenLoaded) {
        log("send admob request");
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                log("onAdLoaded");
                log("canShowBanner : " + showWhenLoaded);
                log("canShow : " + canShow);
                // A pending show through canShow or showWhenLoaded is shown now; otherwise the ad
                // waits until show() is called.
                if (showWhenLoaded)
                    AdmobHelperSplash.show();
                else if (canShow)
                    AdmobHelperSplash.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                log("onAdFailedToLoad : " + errorCode);
                // A failed load leaves the splash at once instead of waiting.
                goToNextStep();
            }

            @Override
            public void onAdOpened() {
                log("onAdOpened");
            }

            @Override
            public void onAdClicked() {
                log("onAdClicked");
            }

            @Override
            public void onAdLeftApplication() {
                log("onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                log("onAdClosed");
                // Closing the ad is the normal exit from the splash.
                goToNextStep();
            }
        });
    }

    public static void show() {
        if (interstitialAd != null && interstitialAd.isLoading()) {
            log("interstitialAd.isLoading");
            canShow = true;
        } else if (interstitialAd != null && interstitialAd.isLoaded()) {
            if (isUserPresent) {
                interstitialAd.show();
            } else {
                log("user isn't present");
                // A ready ad is dropped rather than shown to an absent user, and the splash moves
                // on.
                goToNextStep();
            }
        } else {
            // Example: show() before any load calls load(true), so the ad shows itself from
            // onAdLoaded, and closing it leads to goToNextStep().
            load(true);
        }
    }

    public static void checkToShow() {
        log("checkToShow");
        AdmobHelperSplash.show();
    }

    private static void goToNextStep() {
        // Starting HomeActivity and then finishing this activity removes the splash from the back
        // stack, so Back doesn't return to it.
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }
}
