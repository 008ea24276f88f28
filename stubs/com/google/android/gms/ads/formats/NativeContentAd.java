// Stand-in for Google Mobile Ads' formats.NativeContentAd (not served): a test content ad with a
// placeholder logo and a short advertiser name.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public class NativeContentAd extends NativeAd {
    private final Image logo = new Image(Uri.parse("placeholder:logo"));

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction) {
        super(headline, body, callToAction);
    }

    public Image getLogo() {
        return logo;
    }

    public CharSequence getAdvertiser() {
        return "Advertiser";
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
