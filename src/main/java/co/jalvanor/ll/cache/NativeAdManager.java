/*
 * Singleton that receives native ad results, tracks a loading flag and the last load time, and
 * forwards each result to an optional listener. On success it also updates and saves the shared
 * SplashAdHistory record and logs a splash ad event. Callers set and read its public fields
 * directly.
 */
package co.jalvanor.ll.cache;

import co.jalvanor.ll.Analytics;
import co.jalvanor.ll.EasyApp;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.FacebookNative;
import com.mopub.nativeads.NativeErrorCode;

public class NativeAdManager implements CustomEventNative.CustomEventNativeListener {
    private static final String tag = NativeAdManager.class.getSimpleName();

    private NativeAdManager() {
    }

    public static NativeAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public CustomEventNative.CustomEventNativeListener listener;
    public boolean loading;
    public FacebookNative.FacebookStaticNativeAd ad;
    public long lastLoadTime;

    @Override
    public void onNativeAdFailed(NativeErrorCode errorCode) {
        // A failure clears both the loading flag and the last load time, and logs "fail" after the
        // listener has been notified.
        loading = false;
        lastLoadTime = 0;
        if (listener != null) {
            listener.onNativeAdFailed(errorCode);
        }

        Analytics.logSplashAdAction(EasyApp.getAppContext(), "fail");
    }

    @Override
    public void onNativeAdLoaded(BaseNativeAd staticNativeAd) {
        loading = false;
        // A null ad only clears the loading flag; it gets no timestamp, listener call, history
        // update or log.
        if (staticNativeAd != null) {
            lastLoadTime = System.currentTimeMillis();

            if (listener != null) {
                listener.onNativeAdLoaded(staticNativeAd);
            }
            SplashAdHistory adHistory = SplashAdHistory.InstanceHolder.getInstance();
            SplashAdHistory.AdHistoryRecord record = adHistory.getHistory();
            record.lastLoadTime = lastLoadTime;
            record.loadCount += 1L;
            // Each successful load increments loadCount and zeroes dayCount and dayStart before
            // the record is saved.
            record.dayCount = 0L;
            record.dayStart = 0L;
            adHistory.saveHistory();

            Analytics.logSplashAdAction(EasyApp.getAppContext(), "load");
        }
    }

    private static class InstanceHolder {
        private static final NativeAdManager INSTANCE = new NativeAdManager();
    }
}
