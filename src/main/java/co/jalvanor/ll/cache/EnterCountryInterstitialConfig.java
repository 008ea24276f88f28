/*
 * Interstitial settings for the "ai_enter_country" placement, with the unit id taken from
 * EditHelper; isEnabled returns false, so InterstitialManager.loadAd stores a slot for it but
 * builds no ad.
 */
package co.jalvanor.ll.cache;

import co.jalvanor.ads.AdConfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import de.blinkt.openvpn.core.EditHelper;

public final class EnterCountryInterstitialConfig extends AdConfig {
    @Override
    public String getPlacement() {
        return "ai_enter_country";
    }

    @Override
    public String getAdUnitId() {
        FirebaseRemoteConfig.getInstance().getString("ai_enter_country");
        return EditHelper.getAdmobInterstitialId();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
