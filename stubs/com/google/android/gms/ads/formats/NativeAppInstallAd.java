// Stand-in for Google Mobile Ads' formats.NativeAppInstallAd (not served): a test app-install ad
// with a placeholder icon; it has no rating, store or price.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public class NativeAppInstallAd extends NativeAd {
    private final Image icon = new Image(Uri.parse("placeholder:icon"));

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction) {
        super(headline, body, callToAction);
    }

    public Image getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return null;
    }

    public CharSequence getStore() {
        return null;
    }

    public CharSequence getPrice() {
        return null;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
