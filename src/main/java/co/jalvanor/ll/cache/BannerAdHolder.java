/*
 * Bundles an activity with a banner's AdConfig and AdView; BannerAdListener reads all three, so
 * adConfig and adView must be set before any ad callback arrives.
 */
package co.jalvanor.ll.cache;

import android.app.Activity;

import co.jalvanor.ads.AdConfig;

import com.google.android.gms.ads.AdView;

public final class BannerAdHolder {
    private static final String tag = BannerAdHolder.class.getSimpleName();

    public Activity activity;
    public AdConfig adConfig;
    public AdView adView;

    public BannerAdHolder(Activity activity) {
        this.activity = activity;
    }
}
