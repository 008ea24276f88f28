// Stand-in for Google Mobile Ads' formats.NativeAdView (not served): the frame a native ad is
// bound to; there is no SDK to report its impressions to, so the ad is not kept.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
