package co.jalvanor.ll.cache;

import co.jalvanor.ads.AdConfig;
import co.jalvanor.ll.model.FeatureFlags;

import de.blinkt.openvpn.core.EditHelper;

/**
 * Enabled only when the banner flag is on and EditHelper.getFalse() returns true.
 */
public final class CountryAdConfig extends AdConfig {
    @Override
    public String getPlacement() {
        return "mb_country";
    }

    @Override
    public String getAdUnitId() {
        return com.google.firebase.a.a_2.a().b("mb_country");
    }

    @Override
    public boolean isEnabled() {
        if (FeatureFlags.isAbEnabled()) {
            com.google.firebase.a.a_2 fbConfig = com.google.firebase.a.a_2.a();
            // The remote flag is read, but only the local switch decides.
            fbConfig.c("mb_enable_country");
            if (EditHelper.getFalse()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean hideOnOpen() {
        return FeatureFlags.isAbClickHideEnabled();
    }
}
