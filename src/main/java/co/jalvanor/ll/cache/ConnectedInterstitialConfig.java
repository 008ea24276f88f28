package co.jalvanor.ll.cache;

import co.jalvanor.ads.AdConfig;

import de.blinkt.openvpn.core.EditHelper;

/**
 * Always disabled, so loadAd creates the slot but never requests an ad for it.
 */
public final class ConnectedInterstitialConfig extends AdConfig {
    @Override
    public String getPlacement() {
        return "ai_connected";
    }

    @Override
    public String getAdUnitId() {
        com.google.firebase.a.a_2.a().b("ai_connected");
        return EditHelper.getAdmobInterstitialId();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
