// Stand-in for MoPub's nativeads.NativeRendererHelper (not served): fills asset views with an ad's
// contents.
package com.mopub.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

final class NativeRendererHelper {
    private NativeRendererHelper() {
    }

    static void addTextView(TextView textView, String contents) {
        if (textView != null) {
            textView.setText(contents);
        }
    }

    static void addPrivacyInformationIcon(ImageView privacyIconImageView, String privacyIconImageUrl,
            String privacyIconClickthroughUrl) {
        if (privacyIconImageView == null) {
            return;
        }
        NativeImageHelper.loadImageView(privacyIconImageUrl, privacyIconImageView);
        // Sets no click listener; MoPub's icon opens the clickthrough url.
        privacyIconImageView.setVisibility(privacyIconImageUrl == null ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Would put each extra whose key the binder maps to a view into that view; the binders here map
     * none.
     */
    static void updateExtras(View mainView, Map<String, Integer> extrasIds, Map<String, Object> extras) {
    }
}
