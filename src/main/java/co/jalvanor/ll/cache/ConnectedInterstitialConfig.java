/*
 * Interstitial settings for the "ai_connected" placement, with the unit id taken from EditHelper;
 * isEnabled returns false, so InterstitialManager.loadAd caches a slot for it without requesting
 * an ad.
 */
package co.jalvanor.ll.cache;

import co.jalvanor.ads.AdConfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import de.blinkt.openvpn.core.EditHelper;

public final class ConnectedInterstitialConfig extends AdConfig {
    @Override
    public String getPlacement() {
        return "ai_connected";
    }

    @Override
    public String getAdUnitId() {
        FirebaseRemoteConfig.getInstance().getString("ai_connected");
        return EditHelper.getAdmobInterstitialId();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
