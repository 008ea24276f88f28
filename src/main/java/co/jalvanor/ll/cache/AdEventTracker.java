/*
 * Stateless singleton that InterstitialManager attaches to each new ad slot as its event listener.
 * Each of the four lifecycle callbacks becomes one Analytics.logAdAction event with action "fail",
 * "open", "load" or "close", sent with the application context from EasyApp.
 */
package co.jalvanor.ll.cache;

import co.jalvanor.ads.AdEventListener;
import co.jalvanor.ll.Analytics;
import co.jalvanor.ll.EasyApp;

public final class AdEventTracker implements AdEventListener {
    private AdEventTracker() {
    }

    public static final class InstanceHolder {
        private static final AdEventTracker INSTANCE = new AdEventTracker();

        public static AdEventTracker getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void onAdFailed(String placement, String adType) {
        // The ad type goes into the "type" parameter and the placement into "pos", the reverse of
        // this callback's argument order.
        Analytics.logAdAction(EasyApp.getAppContext(), adType,
                placement, "fail");
    }

    @Override
    public void onAdOpened(String placement, String adType) {
        Analytics.logAdAction(EasyApp.getAppContext(), adType, placement,
                "open");
    }

    @Override
    public void onAdLoaded(String placement, String adType) {
        Analytics.logAdAction(EasyApp.getAppContext(), adType,
                placement, "load");
    }

    @Override
    public void onAdClosed(String placement, String adType) {
        Analytics.logAdAction(EasyApp.getAppContext(), adType,
                placement, "close");
    }
}
