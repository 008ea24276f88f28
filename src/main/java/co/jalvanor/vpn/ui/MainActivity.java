/*
 * Splash screen that decides whether to show a native splash ad before handing over to
 * AdmobHelperSplash. When online, onCreate posts a timeout of splash_an_max_pull_time and then
 * either reuses a fresh cached ad from NativeAdManager, refuses (config disabled, Facebook
 * missing, network flagged as China, or throttled by SplashAdHistory), or requests a new one. A
 * single listener either adds SplashAdFragment and records an impression, or calls proceed, which
 * cancels the timeout and shows AdmobHelperSplash.
 */
package co.jalvanor.vpn.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import co.jalvanor.ll.Analytics;
import co.jalvanor.ll.EasyApp;
import co.jalvanor.ll.TitleFormatter;
import co.jalvanor.ll.cache.FacebookAppChecker;
import co.jalvanor.ll.cache.NativeAdManager;
import co.jalvanor.ll.cache.SplashAdConfig;
import co.jalvanor.ll.cache.SplashAdHistory;
import co.jalvanor.ll.ui.ads.AdsInitializer;
import co.jalvanor.ll.ui.ads.SplashAdFragment;
import co.jalvanor.lib.util.ActivityNavigator;

import com.facebook.ads.NativeAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.FacebookNative;
import com.mopub.nativeads.NativeErrorCode;
import com.softevolution.vpning.R;

import de.blinkt.openvpn.core.AdmobHelperSplash;

public class MainActivity extends BaseActivity {
    boolean adLoaded;
    /**
     * Taken in onCreate just before the ad decision; onNativeAdLoaded measures the ad's arrival
     * from this moment.
     */
    long startTime;
    Handler handler = new Handler();
    /**
     * Posted in onCreate with splash_an_max_pull_time as its delay; it logs the timeout action
     * only when it actually calls proceed.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs proceed() unless the activity is finishing, as when the person has left the
            // splash; an ad loaded in time has already cancelled this.
            if (!isFinishing()) {
                proceed();
                Analytics.logSplashAdAction(getApplicationContext(), "timeout");
            }
        }
    };
    private View container;
    static final String TAG = MainActivity.class.getSimpleName();

    private void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdmobHelperSplash.onStart();
    }

    @Override
    protected void onStop() {
        AdmobHelperSplash.onStop();
        super.onStop();
    }

    /**
     * Reached from the timeout, the failure callback, the catch block and the offline path;
     * removing the timeout first stops a second proceed when the delay later expires.
     */
    final void proceed() {
        handler.removeCallbacks(timeoutRunnable);
        AdmobHelperSplash.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the title and fullscreen
        // settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_main);

        // AdmobHelperSplash gets this activity and starts loading before any native-ad decision;
        // proceed later calls its show.
        AdmobHelperSplash.setActivity(this);
        AdmobHelperSplash.load();


        container = findViewById(R.id.container);
        // When AdsInitializer calls it, SplashInitCallable fetches remote config and checks for an
        // OTA update.
        AdsInitializer.execute(SplashInitCallable.create(this));
        adLoaded = false;
        startTime = System.currentTimeMillis();

        boolean hasInternet = ActivityNavigator.isNetworkAvailable(getApplicationContext());
        if (hasInternet) {
            // Used directly as a millisecond delay, unlike the interval settings below, which are
            // seconds multiplied by 1000.
            final long maxPullTime = FirebaseRemoteConfig.getInstance().getLong("splash_an_max_pull_time");
            handler.postDelayed(timeoutRunnable, maxPullTime);

            NativeAdManager nativeAdManager = NativeAdManager.getInstance();
            CustomEventNative.CustomEventNativeListener listenerForSplash = new CustomEventNative.CustomEventNativeListener() {
                @Override
                public void onNativeAdFailed(NativeErrorCode errorCode) {
                    if (!isFinishing()) {
                        proceed();
                    }
                }

                @Override
                public void onNativeAdLoaded(BaseNativeAd baseNativeAd) {
                    long elapsed =  System.currentTimeMillis() - startTime;
                    adLoaded = true;
                    // Shows the ad only if it arrived before maxPullTime while the activity is
                    // live; e.g. with 3000, an ad at 2999 ms cancels the timeout and is shown,
                    // while one at 3000 ms is skipped and the pending timeout proceeds instead.
                    if (elapsed < maxPullTime && !isFinishing()) {
                        try {
                            handler.removeCallbacks(timeoutRunnable);
                            SplashAdFragment af = (SplashAdFragment) getSupportFragmentManager().findFragmentByTag("tag_flash");
                            // Reuses an existing fragment tagged "tag_flash" if present, so a
                            // second load does not create or add a new instance.
                            if (af == null) {
                                af = SplashAdFragment.newInstance();
                                getSupportFragmentManager().beginTransaction().add(af, "tag_flash").commit();
                            }
                            SplashAdHistory impressionHistory = SplashAdHistory.InstanceHolder.getInstance();
                            long impressionTime = System.currentTimeMillis();
                            SplashAdHistory.AdHistoryRecord impressionRecord = impressionHistory.getHistory();
                            impressionRecord.showTime = impressionTime;
                            // Each shown ad bumps impressionCount and showTime, which
                            // feeds the interval check further down.
                            impressionRecord.impressionCount += 1L;
                            impressionHistory.saveHistory();
                            Analytics.logSplashAdAction(EasyApp.getAppContext(), "imp");
                        } catch (Throwable t) {

                            // The timeout was removed before anything here could throw, so proceed
                            // must run now or nothing would move the splash on.
                            TitleFormatter.formatTitle(TAG, "");
                            proceed();

                        }
                    }
                }
            };
            // While a load is in flight, nothing below runs and this launch's listener is not
            // installed, so the posted timeout is what calls proceed.
            if (!nativeAdManager.loading) {
                // Installed before the branches so every outcome below, immediate refusals
                // included, reports through this launch's callbacks.
                nativeAdManager.listener = listenerForSplash;
                SplashAdConfig splashAdConfig = new SplashAdConfig();
                if (!splashAdConfig.isEnabled()) {
                    if (nativeAdManager.listener != null) {
                        nativeAdManager.listener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
                    }
                } else if (nativeAdManager.ad != null && nativeAdManager.lastLoadTime > 0L
                        && System.currentTimeMillis() - nativeAdManager.lastLoadTime
                        < FirebaseRemoteConfig.getInstance().getLong("fn_max_cache_time") * 1000L) {
                    // Reached for a cached ad with nonzero lastLoadTime younger than
                    // fn_max_cache_time seconds; e.g. with 600, an ad from 9 minutes ago is reused
                    // and one from 11 minutes ago falls through. A request zeroes lastLoadTime, so
                    // an ad still loading is not reused.
                    if (nativeAdManager.listener != null) {
                        nativeAdManager.listener.onNativeAdLoaded(nativeAdManager.ad);
                    }
                    Analytics.logSplashAdAction(this, "useCache");
                } else if (!(FacebookAppChecker.isFacebookInstalled(EasyApp.getAppContext()) && !EasyApp.isChinaNetwork())) {
                    if (nativeAdManager.listener != null) {
                        nativeAdManager.listener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
                    }
                } else {
                    SplashAdHistory history = SplashAdHistory.InstanceHolder.getInstance();
                    SplashAdHistory.AdHistoryRecord record = history.getHistory();
                    // Throttles requests by the last impression time and an exponential backoff on retries
                    boolean canRequest;
                    // Blocked while the last impression is younger than splash_min_imp_interval
                    // seconds; the attempt counter (dayStart) is not bumped then.
                    if (System.currentTimeMillis() - record.showTime
                            < FirebaseRemoteConfig.getInstance().getLong("splash_min_imp_interval") * 1000L) {
                        canRequest = false;
                    } else {
                        history.getHistory().dayStart += 1L;
                        history.saveHistory();
                        // This method only increments dayStart, dayCount and loadCount. With limit
                        // 5, dayCount 5 and loadCount 3, a dayStart of 7 refuses (7 < 8) and 8
                        // allows; the cap keeps the power at most 65536, within int range.
                        long maxRetryTimes = FirebaseRemoteConfig.getInstance().getLong("splash_max_req_retry_times");
                        // Once retries (dayCount) reach the limit, a request is allowed only when
                        // the attempts (dayStart) reach 2^loadCount, capped at 2^16; e.g. with
                        // loadCount 3, every eighth attempt.
                        canRequest = !(record.dayCount >= maxRetryTimes
                                && record.dayStart < (int) Math.pow(2.0, Math.min(record.loadCount, 16L)));
                    }
                    if (!canRequest) {
                        if (nativeAdManager.listener != null) {
                            nativeAdManager.listener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
                        }
                    } else {
                        // Clears lastLoadTime and marks loading before the call so a second launch
                        // does not start a parallel request.
                        nativeAdManager.lastLoadTime = 0L;
                        nativeAdManager.loading = true;
                        nativeAdManager.ad = new FacebookNative.FacebookStaticNativeAd(this,
                                new NativeAd(getApplicationContext(), splashAdConfig.getAdUnitId()), nativeAdManager);
                        nativeAdManager.ad.loadAd();
                        // This lastLoadTime belongs to SplashAdHistory, not the manager's field
                        // cleared above; the two increments feed the retry and backoff checks on
                        // later launches.
                        SplashAdHistory requestHistory = SplashAdHistory.InstanceHolder.getInstance();
                        long requestTime = System.currentTimeMillis();
                        SplashAdHistory.AdHistoryRecord requestRecord = requestHistory.getHistory();
                        requestRecord.lastLoadTime = requestTime;
                        requestRecord.loadCount += 1L;
                        requestRecord.dayCount += 1L;
                        requestHistory.saveHistory();
                        Analytics.logSplashAdAction(this, "request");
                    }
                }
            }
        }

        // Offline launches post no timeout and request no ad, so this is their only call to
        // proceed.
        if (!hasInternet) {
            proceed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Posted with zero delay so the UI flags are applied after onPostCreate returns rather
        // than during it.
        handler.postDelayed(hideUiRunnable, 0);
    }

    private final Runnable hideUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Hides the status and navigation bars in sticky immersive mode; the LAYOUT flags keep
            // content from shifting when the bars reappear.
            container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    };
}
