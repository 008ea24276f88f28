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
        privacyIconImageView.setVisibility(privacyIconImageUrl == null ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Puts each extra whose key the binder maps to a view into that view: text into a TextView, an
     * image url into an ImageView.
     */
    static void updateExtras(View mainView, Map<String, Integer> extrasIds, Map<String, Object> extras) {
        if (mainView == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : extrasIds.entrySet()) {
            View view = mainView.findViewById(entry.getValue());
            Object content = extras.get(entry.getKey());
            if (view instanceof ImageView) {
                NativeImageHelper.loadImageView(content instanceof String ? (String) content : null, (ImageView) view);
            } else if (view instanceof TextView) {
                ((TextView) view).setText(content instanceof String ? (String) content : null);
            }
        }
    }
}
