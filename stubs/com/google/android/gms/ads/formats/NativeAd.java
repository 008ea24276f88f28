// Stand-in for Google Mobile Ads' formats.NativeAd (not served): the base of the test native ads,
// whose images are placeholders named by a "placeholder:" uri (no art is fetched).
package com.google.android.gms.ads.formats;

import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    final CharSequence headline;
    final CharSequence body;
    final CharSequence callToAction;
    final List<Image> images = Collections.singletonList(new Image(Uri.parse("placeholder:image")));
    final Bundle extras = new Bundle();

    NativeAd(CharSequence headline, CharSequence body, CharSequence callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return images;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void destroy() {
    }

    /**
     * This image has only a uri; the SDK's image also gives getDrawable() and getScale().
     */
    public static class Image {
        private final Uri uri;

        Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
