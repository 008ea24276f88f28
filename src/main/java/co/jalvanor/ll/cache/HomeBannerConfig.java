/*
 * Banner settings for the "ab_home" placement, with the unit id taken from EditHelper and
 * hideOnOpen tied to the click-hide flag.
 */
package co.jalvanor.ll.cache;

import co.jalvanor.ads.AdConfig;
import co.jalvanor.ll.model.FeatureFlags;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import de.blinkt.openvpn.core.EditHelper;

public final class HomeBannerConfig extends AdConfig {

    @Override
    public String getPlacement() {
        return "ab_home";
    }

    @Override
    public String getAdUnitId() {
        FirebaseRemoteConfig.getInstance().getString("ab_home");
        return EditHelper.getAdmobBannerId();
    }

    @Override
    public boolean isEnabled() {
        FirebaseRemoteConfig fbConfig = FirebaseRemoteConfig.getInstance();
        // All three conditions must hold: with the banner flag on and "ab_enable_home" true,
        // setting "ab_disable_home_for_an" to true still disables the banner.
        return FeatureFlags.isAbEnabled()
                && fbConfig.getBoolean("ab_enable_home")
                && !fbConfig.getBoolean("ab_disable_home_for_an")
                ;
    }

    @Override
    public boolean hideOnOpen() {
        return FeatureFlags.isAbClickHideEnabled();
    }
}
