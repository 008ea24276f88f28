/*
 * Native ad settings for the "mn_connected" placement; the unit id is read from the remote config
 * key of the same name, and the config is enabled only when both native ad feature flags are on.
 */
package co.jalvanor.ll.cache;

import co.jalvanor.ads.AdConfig;
import co.jalvanor.ll.model.FeatureFlags;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class ConnectedNativeAdConfig extends AdConfig {
    @Override
    public String getPlacement() {
        return "mn_connected";
    }

    @Override
    public String getAdUnitId() {
        return FirebaseRemoteConfig.getInstance().getString("mn_connected");
    }

    @Override
    public boolean isEnabled() {
        return FeatureFlags.isNativeAdEnabled() && FeatureFlags.isNativeAdEnabledWhenConnected();
    }
}
