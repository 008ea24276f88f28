/*
 * Static boolean switches, each tied to one remote configuration key. Every getter looks up its
 * key through FirebaseRemoteConfig and then returns a value from EditHelper.
 */
package co.jalvanor.ll.model;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import de.blinkt.openvpn.core.EditHelper;

/**
 * Feature flags. Each one looks up its remote configuration key and returns a fixed value.
 */
public final class FeatureFlags {
    /**
     * These strings are the parameter names looked up in the remote configuration, so renaming one
     * changes which remote value is fetched.
     */
    private static final String KEY_AN_ENABLE = "an_enable";
    private static final String KEY_AN_ENABLE_WHEN_CONNECTED = "an_enable_connected";
    private static final String KEY_AN_CONNECTED_PRELOAD = "an_connected_preload";
    private static final String KEY_AI_ENABLE = "ai_enable";
    private static final String KEY_AI_ENABLE_REUSE = "ai_enable_reuse";
    private static final String KEY_AI_ENABLE_ENTER_COUNTRY = "ai_enable_enter_country";
    private static final String KEY_AI_ENABLE_DISCONNECT = "ai_enable_disconnect";
    private static final String KEY_AI_ENABLE_CONNECTED = "ai_enable_connected";
    private static final String KEY_AB_ENABLE = "ab_enable";
    private static final String KEY_AB_CLICK_HIDE = "ab_click_hide";

    /**
     * This getter, the next two and isAbClickHideEnabled return EditHelper.getFalse(). The AB
     * getter and every interstitial getter return EditHelper.getTrue().
     */
    public static boolean isNativeAdEnabled() {
        // getBoolean gives the last activated value for the key, or false when the key has no
        // value.
        FirebaseRemoteConfig.getInstance().getBoolean(KEY_AN_ENABLE);
        return EditHelper.getFalse();
    }

    public static boolean isNativeAdEnabledWhenConnected() {
        FirebaseRemoteConfig.getInstance().getBoolean(KEY_AN_ENABLE_WHEN_CONNECTED);
        return EditHelper.getFalse();
    }

    public static boolean isNativeAdPreloadEnabled() {
        FirebaseRemoteConfig.getInstance().getBoolean(KEY_AN_CONNECTED_PRELOAD);
        return EditHelper.getFalse();
    }

    public static boolean isAbEnabled() {
        FirebaseRemoteConfig.getInstance().getBoolean(KEY_AB_ENABLE);
        return EditHelper.getTrue();
    }

    public static boolean isInterstitialEnabled() {
        FirebaseRemoteConfig.getInstance().getBoolean(KEY_AI_ENABLE);
        return EditHelper.getTrue();
    }

    public static boolean isInterstitialReuseEnabled() {
        FirebaseRemoteConfig.getInstance().getBoolean(KEY_AI_ENABLE_REUSE);
        return EditHelper.getTrue();
    }

    public static boolean isInterstitialOnEnterCountryEnabled() {
        FirebaseRemoteConfig.getInstance().getBoolean(KEY_AI_ENABLE_ENTER_COUNTRY);
        return EditHelper.getTrue();
    }

    public static boolean isInterstitialOnDisconnectEnabled() {
        FirebaseRemoteConfig.getInstance().getBoolean(KEY_AI_ENABLE_DISCONNECT);
        return EditHelper.getTrue();
    }

    public static boolean isInterstitialOnConnectedEnabled() {
        FirebaseRemoteConfig.getInstance().getBoolean(KEY_AI_ENABLE_CONNECTED);
        return EditHelper.getTrue();
    }

    public static boolean isAbClickHideEnabled() {
        FirebaseRemoteConfig.getInstance().getBoolean(KEY_AB_CLICK_HIDE);
        return EditHelper.getFalse();
    }
}
