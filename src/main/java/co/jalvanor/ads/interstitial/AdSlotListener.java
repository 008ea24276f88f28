package co.jalvanor.ads.interstitial;

import com.google.android.gms.ads.AdListener;

/**
 * Reports the slot's ad events to the slot's eventListener under its placement and type "ai".
 */
public final class AdSlotListener extends AdListener {
    /**
     * The slot's fields are read when each event fires, so changes made after construction apply.
     */
    private final AdSlot slot;

    public AdSlotListener(AdSlot slot) {
        this.slot = slot;
    }

    @Override
    public void onAdLoaded() {
        if (slot.eventListener != null) {
            slot.eventListener.onAdLoaded(slot.config.getPlacement(), "ai");
        }
    }

    /**
     * The error code is dropped. Listeners see only the placement.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (slot.eventListener != null) {
            slot.eventListener.onAdFailed(slot.config.getPlacement(), "ai");
        }
    }

    @Override
    public void onAdOpened() {
        if (slot.eventListener != null) {
            slot.eventListener.onAdOpened(slot.config.getPlacement(), "ai");
        }
    }

    /**
     * The close is reported to the listener before closeCallback runs.
     */
    @Override
    public void onAdClosed() {
        if (slot.eventListener != null) {
            slot.eventListener.onAdClosed(slot.config.getPlacement(), "ai");
        }
        if (slot.closeCallback != null) {
            slot.closeCallback.run();
        }
    }
}
