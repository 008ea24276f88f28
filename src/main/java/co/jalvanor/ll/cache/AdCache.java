/*
 * Maps placement names to ad slots; reads here and writes in InterstitialManager.loadAd both
 * synchronize on the shared lock field.
 */
package co.jalvanor.ll.cache;

import co.jalvanor.ads.interstitial.AdSlot;

import java.util.HashMap;

public class AdCache {
    private static final String tag = AdCache.class.getSimpleName();
    final Object lock = new Object();
    HashMap<String, AdSlot> adMap = new HashMap<>(5);

    public final AdSlot getAd(String placement) {
        synchronized (lock) {
            return adMap.get(placement);
        }
    }
}
