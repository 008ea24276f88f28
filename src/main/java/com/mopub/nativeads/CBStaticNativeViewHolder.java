/*
 * Gathers a Google renderer's view holder into public fields, so a render listener can reach the
 * title, text, images, rating bar, privacy icon and social context views without the renderer's
 * own holder type.
 */
package com.mopub.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * The views a renderer filled in, handed to a CBStaticNativeAdRenderListener.
 */
public final class CBStaticNativeViewHolder {
    public View mainView;
    public TextView titleView;
    public TextView textView;
    public TextView callToActionView;
    public ImageView mainImageView;
    public ImageView iconImageView;
    public ImageView privacyInformationIconImageView;
    public RatingBar ratingBar;
    /**
     * Filled from getSocialContext on the renderer's holder.
     */
    public TextView socialContextView;

    private CBStaticNativeViewHolder() {
    }

    /**
     * Package-private, and the constructor is private, so only this package builds these. Each
     * field is read once from the renderer's holder; a view the holder returns as null stays null
     * here.
     */
    static CBStaticNativeViewHolder fromViewHolder(GoogleAdRenderer.GoogleAdRendererViewHolder viewHolder) {
        CBStaticNativeViewHolder holder = new CBStaticNativeViewHolder();
        holder.mainView = viewHolder.getMainView();
        holder.titleView = viewHolder.getTitleView();
        holder.textView = viewHolder.getTextView();
        holder.callToActionView = viewHolder.getCallToActionView();
        holder.mainImageView = viewHolder.getMainImageView();
        holder.iconImageView = viewHolder.getIconImageView();
        holder.privacyInformationIconImageView = viewHolder.getPrivacyInformationIconImageView();
        holder.ratingBar = viewHolder.getRatingBar();
        holder.socialContextView = viewHolder.getSocialContext();
        return holder;
    }
}
