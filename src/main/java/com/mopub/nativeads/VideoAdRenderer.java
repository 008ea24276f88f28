/*
 * Renders a VideoNativeAd by handing it a MoPubView taken from the inflated layout. The ad loads a
 * banner into that view, and the renderer makes the main view visible only once that load is
 * reported. View holders are cached per root view in a weak-keyed map, so the lookup happens once
 * per inflated view.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.Preconditions;
import com.mopub.mobileads.MoPubView;

import java.util.WeakHashMap;

public class VideoAdRenderer implements MoPubAdRenderer<VideoNative.VideoNativeAd>
{
	@NonNull
	private final ViewBinder viewBinder;
	@NonNull
	private final WeakHashMap<View, VideoViewHolder> viewHolders;

	public VideoAdRenderer(@NonNull final ViewBinder viewBinder)
	{
		super();

		this.viewBinder = viewBinder;
		viewHolders = new WeakHashMap<>();
	}

	@NonNull
	@Override
	public View createAdView(@NonNull final Context context, @Nullable final ViewGroup parent)
	{
		return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
	}

	@Override
	public void renderAdView(@NonNull final View view, @NonNull final VideoNative.VideoNativeAd videoNativeAd)
	{
		VideoViewHolder viewHolder = viewHolders.get(view);

		if (viewHolder == null)
		{
			// The media view is found by the binder's main image id; the implicit cast fails if that
			// view is not a MoPubView.
			final MoPubView moPubView = view.findViewById(viewBinder.mainImageId);
			// If the layout has no view with that id, the holder stores null and updateMediaView
			// then does nothing, so no banner loads into this layout.
			viewHolder = new VideoViewHolder(view, moPubView);
			viewHolders.put(view, viewHolder);
		}

		final VideoViewHolder holder = viewHolder;

		// The callback runs from onBannerLoaded, so a layout whose banner never loads keeps the
		// visibility it was inflated with.
		videoNativeAd.updateMediaView(viewHolder.getMediaView(), () ->
		{
			if (holder.getMainView() != null)
			{
				holder.getMainView().setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public boolean supports(@NonNull final BaseNativeAd baseNativeAd)
	{
		Preconditions.checkNotNull(baseNativeAd);
		return baseNativeAd instanceof VideoNative.VideoNativeAd;
	}

	static final class VideoViewHolder
	{
		@NonNull
		private final View mainView;

		@NonNull
		private final MoPubView mediaView;

		VideoViewHolder(@NonNull View mainView, @NonNull MoPubView mediaView)
		{
			super();
			this.mainView = mainView;
			this.mediaView = mediaView;
		}

		@NonNull
		public final View getMainView()
		{
			return (mainView);
		}

		@NonNull
		public final MoPubView getMediaView()
		{
			return mediaView;
		}
	}
}
