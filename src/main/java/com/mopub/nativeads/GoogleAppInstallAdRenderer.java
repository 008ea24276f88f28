/*
 * Renders a Google app install ad into a layout inflated from the ViewBinder. renderAdView fills
 * the title, body, call to action, images, privacy icon, rating and binder extras. It then
 * registers those same views with the NativeAppInstallAdView found in the layout, so the SDK knows
 * which view shows each asset. Finally it makes the main view visible and, if a listener was
 * supplied, reports the finished render.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.mopub.common.Preconditions;

public class GoogleAppInstallAdRenderer extends GoogleAdRenderer implements MoPubAdRenderer<GoogleNative.GoogleInstallAdAdapter>
{
	/**
	 * Null with the single-argument constructor, in which case no render callback is made.
	 */
	private CBStaticNativeAdRenderListener renderListener;

	public GoogleAppInstallAdRenderer(@NonNull final ViewBinder viewBinder)
	{
		super(viewBinder);
	}
	
	public GoogleAppInstallAdRenderer(@NonNull final ViewBinder viewBinder, @NonNull final CBStaticNativeAdRenderListener listener)
	{
		super(viewBinder);
		
		renderListener = listener;
	}
	
	@NonNull
	@Override
	public View createAdView(@NonNull final Context context, @Nullable final ViewGroup parent)
	{
		// attachToRoot is false, so the caller is responsible for adding the view to the parent.
		return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
	}

	@Override
	public void renderAdView(@NonNull final View view, @NonNull final GoogleNative.GoogleInstallAdAdapter nativeAd) 
	{
		// View lookups run once per inflated view; later renders of a recycled view reuse the
		// cached holder.
		GoogleAdRendererViewHolder viewHolder = viewHolders.get(view);

		if (viewHolder == null) 
		{
			viewHolder = GoogleAdRendererViewHolder.create(view, viewBinder);
			viewHolders.put(view, viewHolder);
		}

		final ImageView mainImageView = viewHolder.getMainImageView();

		NativeRendererHelper.addTextView(viewHolder.getTitleView(), nativeAd.getTitle());
		NativeRendererHelper.addTextView(viewHolder.getTextView(), nativeAd.getText());
		NativeRendererHelper.addTextView(viewHolder.getCallToActionView(), nativeAd.getCallToAction());
	
		NativeImageHelper.loadImageView(nativeAd.getMainImageUrl(), mainImageView);
		NativeImageHelper.loadImageView(nativeAd.getIconImageUrl(), viewHolder.getIconImageView());
		
		//取不到icon的话就拿主图的数据.
	    if (viewHolder.getIconImageView() != null && TextUtils.isEmpty(nativeAd.getIconImageUrl())) 
	    {
	    	NativeImageHelper.loadImageView(nativeAd.getMainImageUrl(), viewHolder.getIconImageView());
	    }
	    
		NativeRendererHelper.addPrivacyInformationIcon(viewHolder.getPrivacyInformationIconImageView(), nativeAd.getPrivacyInformationIconImageUrl(), nativeAd.getPrivacyInformationIconClickThroughUrl());

		final RatingBar ratingBar = viewHolder.getRatingBar();
		
		// The star rating is non-null only when populate found it within 0 to 5; INVISIBLE rather
		// than GONE keeps the bar's space in the layout.
		if(ratingBar != null)
		{
			if(nativeAd.getStarRating() != null) {
			    ratingBar.setRating(nativeAd.getStarRating().floatValue());
			    ratingBar.setVisibility(View.VISIBLE);
			} else {
			    ratingBar.setVisibility(View.INVISIBLE);
			}
		}
	
		NativeRendererHelper.updateExtras(viewHolder.getMainView(), viewBinder.extras, nativeAd.getExtras());

		// The layout must contain a NativeAppInstallAdView somewhere in its tree; the first one
		// found depth-first is used.
		final NativeAppInstallAdView nativeAdView = (NativeAppInstallAdView)nativeAd.findNativeAdView(view);
		nativeAdView.setHeadlineView(viewHolder.getTitleView());
		nativeAdView.setImageView(viewHolder.getMainImageView());
		nativeAdView.setBodyView(viewHolder.getTextView());
		nativeAdView.setCallToActionView(viewHolder.getCallToActionView());
		nativeAdView.setIconView(viewHolder.getIconImageView());
		nativeAdView.setStarRatingView(viewHolder.getRatingBar());
		// The store name is shown in the social-context view, the same text the adapter stored
		// under ID_SOCIAL_CONTEXT.
		nativeAdView.setStoreView(viewHolder.getSocialContext());

		if (viewHolder.getMainView() != null) 
		{
			viewHolder.getMainView().setVisibility(View.VISIBLE);
		}

        // Any exception from wrapping the holders or from the listener is swallowed, so a failing
        // callback does not abort renderAdView.
        if(renderListener != null)
        {
            try
            {
                final CBStaticNativeViewHolder cbViewHolder = CBStaticNativeViewHolder.fromViewHolder(viewHolder);
                final CBStaticNativeAdHolder cbAdHolder = CBStaticNativeAdHolder.fromStaticNativeAd(nativeAd);
                renderListener.onAdRendered(cbViewHolder, cbAdHolder);
            }
            catch(Exception e)
            {
                ;
            }
        }
	}

	@Override
	public boolean supports(@NonNull final BaseNativeAd nativeAd)
	{
		Preconditions.checkNotNull(nativeAd);

		// Only install ads are handled; content ad wrappers fail this check.
		return (nativeAd instanceof GoogleNative.GoogleInstallAdAdapter);
	}
}
