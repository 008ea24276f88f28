package co.jalvanor.ll.cache;

import co.jalvanor.ads.AdConfig;

import de.blinkt.openvpn.core.EditHelper;

/**
 * Always disabled; its slot is created but no ad request is ever made.
 */
public final class DisconnectInterstitialConfig extends AdConfig {
    @Override
    public String getPlacement() {
        return "ai_disconnect";
    }

    @Override
    public String getAdUnitId() {
        com.google.firebase.a.a_2.a().b("ai_disconnect");
        return EditHelper.getAdmobInterstitialId();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
