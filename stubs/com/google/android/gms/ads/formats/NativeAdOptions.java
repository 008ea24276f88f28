// Stand-in for Google Mobile Ads' formats.NativeAdOptions (not served): holds the options; the
// test ads are the same whatever they say.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static final int ORIENTATION_LANDSCAPE = 2;

    final int imageOrientation;
    final boolean returnUrlsForImageAssets;
    final int adChoicesPlacement;

    NativeAdOptions(Builder builder) {
        imageOrientation = builder.imageOrientation;
        returnUrlsForImageAssets = builder.returnUrlsForImageAssets;
        adChoicesPlacement = builder.adChoicesPlacement;
    }

    public static final class Builder {
        int imageOrientation;
        boolean returnUrlsForImageAssets;
        int adChoicesPlacement = 1;

        public Builder setImageOrientation(int orientation) {
            imageOrientation = orientation;
            return this;
        }

        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            returnUrlsForImageAssets = returnUrls;
            return this;
        }

        public Builder setAdChoicesPlacement(int placement) {
            adChoicesPlacement = placement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
