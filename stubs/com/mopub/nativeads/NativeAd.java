// Stand-in for MoPub's nativeads.NativeAd (not served): a loaded native ad paired with the
// renderer that shows it; its impressions and clicks go to the MoPubNativeEventListener.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    private final BaseNativeAd baseNativeAd;
    @SuppressWarnings("rawtypes")
    private final MoPubAdRenderer moPubAdRenderer;
    private MoPubNativeEventListener moPubNativeEventListener;
    private View adView;

    public NativeAd(Context context, BaseNativeAd baseNativeAd, MoPubAdRenderer<?> moPubAdRenderer) {
        this.baseNativeAd = baseNativeAd;
        this.moPubAdRenderer = moPubAdRenderer;
        baseNativeAd.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            @Override
            public void onAdImpressed() {
                if (moPubNativeEventListener != null) {
                    moPubNativeEventListener.onImpression(adView);
                }
            }

            @Override
            public void onAdClicked() {
                if (moPubNativeEventListener != null) {
                    moPubNativeEventListener.onClick(adView);
                }
            }
        });
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        moPubNativeEventListener = listener;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return moPubAdRenderer.createAdView(context, parent);
    }

    @SuppressWarnings("unchecked")
    public void renderAdView(View view) {
        moPubAdRenderer.renderAdView(view, baseNativeAd);
    }

    public void prepare(View view) {
        adView = view;
        baseNativeAd.prepare(view);
    }

    public void destroy() {
        baseNativeAd.destroy();
    }

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
