package co.jalvanor.ads.interstitial;

import android.content.Context;

import co.jalvanor.ads.AdConfig;
import co.jalvanor.ads.AdEventListener;

import com.google.android.gms.ads.InterstitialAd;

/**
 * One placement's interstitial and what goes with it; InterstitialManager fills the fields.
 */
public final class AdSlot {
    public InterstitialAd interstitialAd;
    public Context context;
    /**
     * Run when the shown ad is closed.
     */
    public Runnable closeCallback;
    /**
     * Must be set before any ad event arrives, because AdSlotListener reads it without a null
     * check.
     */
    public AdConfig config;
    /**
     * In milliseconds.
     */
    public long interval;
    /**
     * May be null. AdSlotListener then reports nothing.
     */
    public AdEventListener eventListener;
    public String debugTag;

    public AdSlot(Context context) {
        this.context = context;
    }

    /**
     * A slot is valid while its ad is loading or loaded and not yet shown.
     */
    public boolean isValid() {
        return interstitialAd != null && (interstitialAd.isLoading() || interstitialAd.isLoaded());
    }
}
