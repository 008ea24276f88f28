// Stand-in for MoPub's Facebook adapter nativeads.FacebookNative (not served): its static ad wraps
// a Facebook NativeAd and reports to a CustomEventNativeListener.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FacebookNative {
    public static class FacebookStaticNativeAd extends StaticNativeAd implements com.facebook.ads.NativeAd.AdListener {
        private final com.facebook.ads.NativeAd facebookNativeAd;
        private final CustomEventNative.CustomEventNativeListener customEventNativeListener;

        public FacebookStaticNativeAd(Context context, com.facebook.ads.NativeAd facebookNativeAd,
                CustomEventNative.CustomEventNativeListener customEventNativeListener) {
            this.facebookNativeAd = facebookNativeAd;
            this.customEventNativeListener = customEventNativeListener;
        }

        public void loadAd() {
            facebookNativeAd.setAdListener(this);
            facebookNativeAd.loadAd();
        }

        /**
         * MoPub's adapter pre-caches the ad's images with NativeImageHelper before it reports the
         * load. This stub copies the fields and calls onNativeAdLoaded at once.
         */
        @Override
        public void onAdLoaded(com.facebook.ads.NativeAd ad) {
            title = ad.getAdTitle();
            text = ad.getAdBody();
            callToAction = ad.getAdCallToAction();
            mainImageUrl = ad.getAdCoverImageUrl();
            iconImageUrl = ad.getAdIconUrl();
            customEventNativeListener.onNativeAdLoaded(this);
        }

        /**
         * Every error is reported as NATIVE_ADAPTER_CONFIGURATION_ERROR and the message is
         * ignored. MoPub's adapter instead maps Facebook's error codes, such as no fill, to
         * matching NativeErrorCode values.
         */
        @Override
        public void onError(com.facebook.ads.NativeAd ad, String errorMessage) {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        }

        @Override
        public void onAdClicked(com.facebook.ads.NativeAd ad) {
            notifyAdClicked();
        }

        @Override
        public void onLoggingImpression(com.facebook.ads.NativeAd ad) {
            notifyAdImpressed();
        }

        /**
         * The "clickable_views" extra (a list of view ids) names the views that take clicks.
         */
        @Override
        public void prepare(View view) {
            List<View> clickableViews = new ArrayList<>();
            for (Object id : (List<?>) getExtra("clickable_views")) {
                View clickable = view.findViewById((Integer) id);
                if (clickable != null) {
                    clickableViews.add(clickable);
                }
            }
            facebookNativeAd.registerViewForInteraction(view, clickableViews);
        }

        @Override
        public void clear(View view) {
            facebookNativeAd.unregisterView();
        }

        @Override
        public void destroy() {
            facebookNativeAd.destroy();
        }
    }
}
