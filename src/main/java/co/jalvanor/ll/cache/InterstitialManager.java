/*
 * Lazily created singleton that EasyApp.onCreate uses to preload interstitial ads. preloadAds
 * first checks whether the user is past the new-user window; then, for each enabled interstitial
 * kind, loadAd reuses a valid cached slot or creates one, attaches AdSlotListener and
 * AdEventTracker to it and requests an ad. Slots are kept in an AdCache keyed by placement, which
 * getAd reads; the cache is created on the first loadAd, so getAd returns null before then.
 */
package co.jalvanor.ll.cache;

import android.text.format.DateUtils;

import co.jalvanor.ads.AdConfig;
import co.jalvanor.ads.interstitial.AdSlot;
import co.jalvanor.ads.interstitial.AdSlotListener;
import co.jalvanor.ll.EasyApp;
import co.jalvanor.ll.model.CountryPrefs;
import co.jalvanor.ll.model.FeatureFlags;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import de.blinkt.openvpn.core.EditHelper;

public class InterstitialManager {
    private static final String tag = InterstitialManager.class.getSimpleName();

    private AdCache adCache;

    private InterstitialManager() {
    }

    private static class InstanceHolder {
        private static final InterstitialManager INSTANCE = new InterstitialManager();
    }

    public static InterstitialManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final AdSlot getAd(String placement) {
        return adCache == null ? null : adCache.getAd(placement);
    }

    public final void preloadAds() {
        // Users without a recorded install time count as new.
        boolean isNewUser = true;
        long installTime = CountryPrefs.getInstallTime(EasyApp.getAppContext());
        if (installTime != 0L) {
            FirebaseRemoteConfig.getInstance().getLong("new_user_interval");
            long newUserInterval = EditHelper.getNewUserInterval();
            long now = System.currentTimeMillis();
            // The window is newUserInterval hours: with 24 it is 86,400,000 ms, so an install made
            // 10 hours ago still counts as new and gets no preloads.
            isNewUser = (now - installTime) < newUserInterval * DateUtils.HOUR_IN_MILLIS;
        }

        if (!isNewUser && FeatureFlags.isInterstitialEnabled()) {
            // An exception ends the remaining loads with no trace; for example, a failure on the
            // connected config also skips the disconnect and enter-country configs.
            try {
                if (FeatureFlags.isInterstitialOnConnectedEnabled()) {
                    loadAd(new ConnectedInterstitialConfig());
                }

                if (FeatureFlags.isInterstitialOnDisconnectEnabled()) {
                    loadAd(new DisconnectInterstitialConfig());
                }

                if (FeatureFlags.isInterstitialOnEnterCountryEnabled()) {
                    loadAd(new EnterCountryInterstitialConfig());
                }
            } catch (Exception e) {
            }
        }
    }

    private void loadAd(AdConfig adConfig) {
        AdSlot adSlot = getAdCache().getAd(adConfig.getPlacement());
        // A valid cached slot is kept and nothing is reloaded; an invalid one has its references
        // dropped and is then replaced.
        if (adSlot != null && !adSlot.isValid()) {
            // Release the stale slot so a new one is created below.
            adSlot.interstitialAd = null;
            adSlot.context = null;
            adSlot.closeCallback = null;
            adSlot = null;
        }

        if (adSlot == null) {
            adSlot = new AdSlot(EasyApp.getAppContext());
            AdCache cache = getAdCache();
            String placement = adConfig.getPlacement();
            // The slot is stored under the cache lock before it is configured, so getAd can return
            // it while its config and ad are still unset.
            synchronized (cache.lock) {
                cache.adMap.put(placement, adSlot);
            }
            adSlot.config = adConfig;
            // Converts seconds to milliseconds: 60 becomes 60,000.
            adSlot.interval = FirebaseRemoteConfig.getInstance().getLong("ai_interval") * 1000L;
            adSlot.eventListener = AdEventTracker.InstanceHolder.getInstance();
            // Only an enabled config gets an InterstitialAd; a disabled config leaves a slot in
            // the cache with no ad.
            if (adSlot.config != null && adSlot.config.isEnabled() && adSlot.interstitialAd == null) {
                try {
                    adSlot.interstitialAd = new InterstitialAd(adSlot.context);
                    adSlot.interstitialAd.setAdUnitId(adSlot.config.getAdUnitId());
                    adSlot.interstitialAd.setAdListener(new AdSlotListener(adSlot));
                    AdRequest.Builder builder = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                    // A non-null debugTag adds further test devices to the request.
                    if (adSlot.debugTag != null) {
                        builder.addTestDevice("35FC560E80F0F50ECE663A6724A39B1E")
                                .addTestDevice("7919EBA4DFCB23ADB8EEA31F5BA9BE47")
                                .addTestDevice("C5B4FD738F167EB5A167EC86AF2AEC1B")
                                .addTestDevice("1CB3859569F0B2460EBCFDC94A9489F7");
                    }
                    adSlot.interstitialAd.loadAd(builder.build());
                } catch (Exception e) {
                    if (adSlot.debugTag != null) {
                        // The message is built but never output.
                        new StringBuilder("exception: ").append(e.toString());
                    }
                }
            }
        }
    }

    private AdCache getAdCache() {
        if (adCache == null) {
            adCache = new AdCache();
        }

        return adCache;
    }
}
