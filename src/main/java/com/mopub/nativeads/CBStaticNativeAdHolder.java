/*
 * Copies a Google native ad's title, text, call to action, image URLs, star rating and extras into
 * public fields, so a render listener can read them without depending on the ad class.
 */
package com.mopub.nativeads;

import java.util.Map;

/**
 * The contents of a rendered ad, handed to a CBStaticNativeAdRenderListener.
 */
public final class CBStaticNativeAdHolder {
    public String title;
    public String text;
    public String callToAction;
    public String mainImageUrl;
    public String iconImageUrl;
    public Double starRating;
    public Map<String, Object> extras;

    private CBStaticNativeAdHolder() {
    }

    /**
     * The private constructor makes this the only way to get a holder; each field is filled by one
     * getter call on the ad, at the moment this runs.
     */
    static CBStaticNativeAdHolder fromStaticNativeAd(GoogleNative.GoogleBaseNativeAd<?> nativeAd) {
        CBStaticNativeAdHolder holder = new CBStaticNativeAdHolder();
        holder.title = nativeAd.getTitle();
        holder.text = nativeAd.getText();
        holder.callToAction = nativeAd.getCallToAction();
        holder.mainImageUrl = nativeAd.getMainImageUrl();
        holder.iconImageUrl = nativeAd.getIconImageUrl();
        holder.starRating = nativeAd.getStarRating();
        holder.extras = nativeAd.getExtras();
        return holder;
    }
}
