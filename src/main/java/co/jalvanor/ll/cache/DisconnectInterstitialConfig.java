/*
 * Interstitial settings for the "ai_disconnect" placement, with the unit id taken from EditHelper;
 * isEnabled returns false, so InterstitialManager.loadAd stores a slot for it but builds no ad.
 */
package co.jalvanor.ll.cache;

import co.jalvanor.ads.AdConfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import de.blinkt.openvpn.core.EditHelper;

public final class DisconnectInterstitialConfig extends AdConfig {
    @Override
    public String getPlacement() {
        return "ai_disconnect";
    }

    @Override
    public String getAdUnitId() {
        FirebaseRemoteConfig.getInstance().getString("ai_disconnect");
        return EditHelper.getAdmobInterstitialId();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
