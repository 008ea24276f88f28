/*
 * Ad settings for the "mb_country" placement, with the unit id read from remote config. isEnabled
 * needs both FeatureFlags.isAbEnabled and EditHelper.getFalse to return true, and hideOnOpen
 * follows the click-hide flag.
 */
package co.jalvanor.ll.cache;

import co.jalvanor.ads.AdConfig;
import co.jalvanor.ll.model.FeatureFlags;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import de.blinkt.openvpn.core.EditHelper;

public final class CountryAdConfig extends AdConfig {
    @Override
    public String getPlacement() {
        return "mb_country";
    }

    @Override
    public String getAdUnitId() {
        return FirebaseRemoteConfig.getInstance().getString("mb_country");
    }

    @Override
    public boolean isEnabled() {
        if (FeatureFlags.isAbEnabled()) {
            FirebaseRemoteConfig fbConfig = FirebaseRemoteConfig.getInstance();
            // The remote flag is read, but only the local switch decides.
            fbConfig.getBoolean("mb_enable_country");
            if (EditHelper.getFalse()) {
                return true;
            }
        }

        return false;
    }

    /**
     * This is the same flag BannerAdListener checks before hiding its container when the ad is
     * opened.
     */
    @Override
    public boolean hideOnOpen() {
        return FeatureFlags.isAbClickHideEnabled();
    }
}
