/*
 * Native ad settings for the "fn_splash" placement, taking the unit id from remote config; it is
 * enabled only when the native ad flag and the remote "an_enable_splash" value are both true.
 */
package co.jalvanor.ll.cache;

import co.jalvanor.ads.AdConfig;
import co.jalvanor.ll.model.FeatureFlags;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class SplashAdConfig extends AdConfig {
    @Override
    public String getPlacement() {
        return "fn_splash";
    }

    @Override
    public String getAdUnitId() {
        return FirebaseRemoteConfig.getInstance().getString("fn_splash");
    }

    @Override
    public boolean isEnabled() {
        return FeatureFlags.isNativeAdEnabled() && FirebaseRemoteConfig.getInstance().getBoolean("an_enable_splash");
    }
}
