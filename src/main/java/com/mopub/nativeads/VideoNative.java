/*
 * Serves a native slot with a MoPub banner loaded into a MoPubView supplied at render time.
 * loadNativeAd reports success at once, without any network request. The real load starts when the
 * renderer calls updateMediaView. Its outcome arrives through the BannerAdListener methods, which
 * map failures to native error codes and, on success, signal the renderer.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import app.log.DebugLog;

class VideoNative extends CustomEventNative
{
	@Override
	protected final void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras)
	{
		final String placementId = serverExtras.get(GoogleNative.PLACEMENT_ID_KEY);

		final boolean placementIsValid = (placementId != null) && (placementId.length() > 0);

		if (placementIsValid)
		{
			final VideoNativeAd videoNativeAd = new VideoNativeAd(placementId, customEventNativeListener);
			// Success is reported synchronously; a banner that later fails to load still reaches
			// the same listener through onBannerFailed.
			videoNativeAd.listener.onNativeAdLoaded(videoNativeAd);
		}
		else
		{
			customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
		}
	}

	static final class VideoNativeAd extends BaseNativeAd implements MoPubView.BannerAdListener
	{
		/**
		 * Set by updateMediaView; the renderer uses it to show its main view when the banner
		 * loads.
		 */
		private AdLoadedListener loadedListener;

		// 记录每个MoPubView当前对应的广告对象.
		static WeakHashMap<MoPubView, VideoNativeAd> adsByView = new WeakHashMap<>();

		@NonNull
		final CustomEventNative.CustomEventNativeListener listener;

		@Nullable
		private WeakReference<MoPubView> mediaViewRef;

		@NonNull
		private final String adUnitId;

		VideoNativeAd(@NonNull final String adUnitId, @NonNull final CustomEventNativeListener listener)
		{
			super();

			this.listener = listener;

			this.adUnitId = adUnitId;
		}

		@Override
		public final void clear(@NonNull View view)
		{
			;
		}

		@Override
		public final void destroy()
		{
			DebugLog.log("VideoNative: destroy is called.");
			if (mediaViewRef != null)
			{
				final MoPubView moPubView = mediaViewRef.get();

				if (moPubView != null)
				{
					// 延迟执行destroy，且只在该view仍属于这个广告时才销毁.
					moPubView.postDelayed(() ->
					{
						// After the 1000 ms delay, the view is destroyed only if the map still
						// names this ad. For example, if another ad called updateMediaView on the
						// view within that second, the map points to that ad and the view is kept.
						if(adsByView.get(moPubView) == this)
						{
							DebugLog.log("VideoNative: MoPubView destroyed.");
							moPubView.destroy();

							adsByView.remove(moPubView);
						}
					}, 1000);
				}
			}
		}

		@Override
		public final void onBannerClicked(@NonNull final MoPubView view)
		{
			notifyAdClicked();
		}

		@Override
		public final void onBannerCollapsed(@NonNull final MoPubView view)
		{
			DebugLog.log("---VideoNative: onBannerCollapsed---");
		}

		@Override
		public final void onBannerExpanded(@NonNull final MoPubView view)
		{
			DebugLog.log("---VideoNative: onBannerExpanded---");
		}

		@Override
		public final void onBannerFailed(@NonNull final MoPubView view, @NonNull final MoPubErrorCode errorCode)
		{
			// WARMUP is reported as no fill, alongside both no-fill codes.
			switch(errorCode)
			{
				case ADAPTER_CONFIGURATION_ERROR:
					listener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
					break;

				case NO_FILL: 
				case NETWORK_NO_FILL: 
				case WARMUP: 
					listener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
					break;

				case SERVER_ERROR:
					listener.onNativeAdFailed(NativeErrorCode.SERVER_ERROR_RESPONSE_CODE);
					break;

				case NETWORK_TIMEOUT:
					listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
					break;

				case NETWORK_INVALID_STATE:
					listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_STATE);
					break;

				case NO_CONNECTION:
					listener.onNativeAdFailed(NativeErrorCode.CONNECTION_ERROR);
					break;

				default:
					listener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
					break;
			}
		}

		@Override
		public final void onBannerLoaded(@NonNull final MoPubView view)
		{
			if (loadedListener != null)
			{
				loadedListener.onAdLoaded();
			}

			// Each banner load reported here notifies an impression, after the renderer's callback
			// has run.
			notifyAdImpressed();
		}
		
		@Override
		public final void prepare(@NonNull View view)
		{
			;
		}

		/**
		 * A null view is ignored. Otherwise this ad becomes the view's banner listener. When the
		 * view already has this ad unit id, no load is started, so this call does not by itself
		 * lead to onBannerLoaded or the loaded callback.
		 */
		public final void updateMediaView(@Nullable MoPubView view, @Nullable AdLoadedListener loadedListener)
		{
			if (view != null)
			{
				mediaViewRef = new WeakReference<>(view);
				this.loadedListener = loadedListener;

				view.setBannerAdListener(this);

				// 广告unit id不同时才重新load广告.
				if (!TextUtils.equals(view.getAdUnitId(), adUnitId))
				{
					view.setAdUnitId(adUnitId);
					view.loadAd();
				}

				// Ownership is recorded even when no load starts, so a pending destroy from the
				// view's previous ad leaves it alone.
				adsByView.put(view, this);
			}
		}
	}

	interface AdLoadedListener
	{
		void onAdLoaded();
	}
}
