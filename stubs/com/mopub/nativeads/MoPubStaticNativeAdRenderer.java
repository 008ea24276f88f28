// Stand-in for MoPub's nativeads.MoPubStaticNativeAdRenderer (not served): inflates the binder's
// layout and fills it from a StaticNativeAd.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer<StaticNativeAd> {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, StaticNativeAd ad) {
        StaticNativeViewHolder holder = StaticNativeViewHolder.fromViewBinder(view, viewBinder);
        NativeRendererHelper.addTextView(holder.titleView, ad.getTitle());
        NativeRendererHelper.addTextView(holder.textView, ad.getText());
        NativeRendererHelper.addTextView(holder.callToActionView, ad.getCallToAction());
        NativeImageHelper.loadImageView(ad.getMainImageUrl(), holder.mainImageView);
        NativeImageHelper.loadImageView(ad.getIconImageUrl(), holder.iconImageView);
        // MoPub's renderer passes the ad's privacy click-through url here and then calls
        // NativeRendererHelper.updateExtras. This stub passes null and skips that call.
        NativeRendererHelper.addPrivacyInformationIcon(holder.privacyInformationIconImageView,
                ad.getPrivacyInformationIconImageUrl(), null);
        holder.mainView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        return nativeAd instanceof StaticNativeAd;
    }
}
