/*
 * Keeps one interstitial ad in static fields and moves it through load, wait and show, with a
 * blocking progress dialog while the user waits. setActivity() must come first, since loading and
 * the dialog both use the stored activity. show() either flags a pending show, shows a loaded ad,
 * or starts a load that shows itself. The listener then hides the dialog and shows the ad if a
 * show was pending; when an ad closes, the flag is cleared and the next ad is preloaded. onStart()
 * and onStop() track visibility so that a loaded ad is not shown while the user is away.
 */
package de.blinkt.openvpn.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdmobHelperConnect {

    private static Activity activity;
    private static InterstitialAd interstitialAd;
    private static ProgressDialog progressDialog;
    /**
     * Set when show() finds a load in progress, so that onAdLoaded shows the ad; it is cleared
     * only when an ad closes.
     */
    private static boolean canShow = false;
    /**
     * Starts true and is set back to true by setActivity(); onStop() clears it so a ready ad is
     * skipped.
     */
    private static boolean isUserPresent = true;

    public static void setActivity(final Activity activity) {
        AdmobHelperConnect.activity = activity;
        onStart();
    }

    private static void log(String message) {
        Log.e("AdmobHelperConnect", message);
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
     * showWhenLoaded true means the ad should be shown as soon as it loads; load() passes false so
     * the ad is only preloaded.
     */
    private static void load(final boolean showWhenLoaded) {
        log("Start process : load");
        try {
            if (activity != null) {
                log("activity is valid");
                initializeAdmob(activity);
                // A request in flight or an ad ready blocks a new request, so repeated load()
                // calls don't replace the current ad.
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
        interstitialAd.setAdUnitId("YOUR_CONNECT_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                log("onAdLoaded");
                log("canShowBanner : " + showWhenLoaded);
                log("canShow : " + canShow);
                hideProgress();
                if (showWhenLoaded)
                    AdmobHelperConnect.show();
                else if (canShow)
                    AdmobHelperConnect.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                log("onAdFailedToLoad : " + errorCode);
                // A failed load only closes the dialog, and canShow stays set until an ad closes.
                hideProgress();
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
                canShow = false;
                // Preloads the next ad with showWhenLoaded false, so it waits for the next show().
                load();
            }
        });
    }

    private static void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    private static void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading...");
            // The dialog can't be cancelled, so the user waits until onAdLoaded or
            // onAdFailedToLoad dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public static void show() {
        if (interstitialAd != null && interstitialAd.isLoading()) {
            log("interstitialAd.isLoading");
            canShow = true;
            showProgress();
        } else if (interstitialAd != null && interstitialAd.isLoaded()) {
            if (isUserPresent) {
                interstitialAd.show();
            } else {
                log("user isn't present");
            }
        } else {
            // Example: with no ad yet, load(true) requests one and the dialog opens. On load,
            // hideProgress() runs, and show() finds the ad loaded and displays it if the user is
            // present.
            load(true);
            showProgress();
        }
    }

    public static void checkToShow() {
        log("checkToShow");
        AdmobHelperConnect.show();
    }
}
