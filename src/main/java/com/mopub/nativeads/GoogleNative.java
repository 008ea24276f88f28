/*
 * Loads a Google native ad through the SDK's AdLoader and adapts it to the MoPub native ad
 * interfaces. loadNativeAd validates the placement id, initializes the SDK, builds the ad options
 * and requests either an app install ad or a content ad. Whichever arrives is wrapped in the
 * matching GoogleBaseNativeAd subclass, whose constructor runs populate to copy text, rating,
 * image URLs and extras into plain fields. The adapter field links the loader's ad-opened event
 * back to that wrapper as a click.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.GoogleSdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GoogleNative extends CustomEventNative
{
    /**
     * Server extras key whose value must be non-empty, otherwise loading fails with
     * NATIVE_ADAPTER_CONFIGURATION_ERROR; VideoNative reads the same key.
     */
    public static final String PLACEMENT_ID_KEY = "placement_id";

    /**
     * Holds the most recently created wrapper so onAdOpened can report a click; stays null until
     * an ad arrives.
     */
    GoogleBaseNativeAd adapter;
	
	/**
	 * Wrapper around one SDK native ad of type T, holding copies of its assets together with the
	 * MoPub click and impression state.
	 */
	abstract static class GoogleBaseNativeAd<T extends NativeAd> extends BaseNativeAd implements ClickInterface, ImpressionInterface
	{
		/**
		 * Filled by populate from the SDK ad's extras bundle plus the keys the subclasses add.
		 */
		@NonNull
		private final Map<String, Object> extras;

		/**
		 * Application context, held weakly and cleared by destroy; cacheImages passes it to the
		 * image helper.
		 */
		@NonNull
		private final WeakReference<Context> contextRef;
		@NonNull
		final CustomEventNativeListener listener;

		@Nullable
		private String clickDestinationUrl;
		@Nullable
		String mainImageUrl;
		@Nullable
		String iconImageUrl;

		@Nullable
		private String   privacyInformationIconImageUrl;
		@Nullable
		private String   privacyInformationIconClickThroughUrl;

		@Nullable
		String   callToAction;

		@Nullable
		String   title;
		
		@Nullable
		String   text;
		
		@Nullable
		Double starRating;

		protected T nativeAd;

		private boolean impressionRecorded = false;
		/**
		 * Together with the fixed 50 percent from getImpressionMinPercentageViewed, this forms the
		 * visibility threshold handed to the impression tracker.
		 */
		private int     impressionMinTimeViewed = 1000;

		/**
		 * populate runs inside this constructor, before any subclass field initializers, so
		 * subclass populate code may only write the fields declared here.
		 */
		GoogleBaseNativeAd(@NonNull final Context context, @NonNull T nativeAd, @NonNull CustomEventNativeListener customEventNativeListener)
		{
			super();

			extras = new HashMap<>();
			contextRef = new WeakReference<>(context.getApplicationContext());

			this.listener = customEventNativeListener;
			this.nativeAd = nativeAd;

			populate(this.nativeAd);
		}

		@Nullable
		final NativeAdView findNativeAdView(@NonNull final View view)
		{
			NativeAdView retView = null;

			if (view instanceof NativeAdView)
			{
				retView = (NativeAdView)view;
			}
			else if (view instanceof ViewGroup)
			{
				final ViewGroup group = (ViewGroup)view;

				for (int index = 0; index < group.getChildCount(); index++)
				{
					View childView = group.getChildAt(index);

					retView = findNativeAdView(childView);

					if (retView != null)
					{
						break;
					}
				}
			}

			return (retView);
		}

		protected abstract void populate(@NonNull final T nativeAd);
		
		final void addExtra(@NonNull final String key, @Nullable final Object object)
		{
			extras.put(key, object);
		}

		@NonNull
		final Map<String, Object> getExtras()
		{
			// Returns a copy, so callers cannot change the wrapper's own map.
			return (new HashMap<>(extras));
		}

		@Override
		public void destroy()
		{
			contextRef.clear();
		}

		/**
		 * Collects the non-null main, icon and privacy icon URLs in that order and pre-caches
		 * them. Success reports the ad as loaded and immediately notifies an impression; failure
		 * forwards the helper's error code.
		 */
		final void cacheImages()
		{
			final List<String> imageUrlList = new ArrayList<>();

			final String mainImageUrl = getMainImageUrl();

			if (mainImageUrl != null)
			{
				imageUrlList.add(mainImageUrl);
			}

			final String iconImageUrl = getIconImageUrl();

			if (iconImageUrl != null)
			{
				imageUrlList.add(iconImageUrl);
			}

			final String privacyInformationIconImageUrl = getPrivacyInformationIconImageUrl();

			if (privacyInformationIconImageUrl != null)
			{
				imageUrlList.add(privacyInformationIconImageUrl);
			}

			NativeImageHelper.preCacheImages(contextRef.get(), imageUrlList, new NativeImageHelper.ImageListener()
			{
				@Override
				public void onImagesCached()
				{
					listener.onNativeAdLoaded(GoogleBaseNativeAd.this);
					notifyAdImpressed();
				}

				@Override
				public void onImagesFailedToCache(@NonNull NativeErrorCode errorCode)
				{
					listener.onNativeAdFailed(errorCode);
				}
			});
		}

		@Nullable
		public final String getCallToAction()
		{
			return (callToAction);
		}

		@Nullable
		public final String getClickDestinationUrl()
		{
			return (clickDestinationUrl);
		}

		@Nullable
		public final Object getExtra(@NonNull final String key)
		{
			Object retValue = null;

			// A null key is reported by the no-throw check and yields null instead of an
			// exception.
			if (Preconditions.NoThrow.checkNotNull(key, "getExtra key is not allowed to be null"))
			{
				retValue = extras.get(key);
			}

			return (retValue);
		}

		@Nullable
		public final String getIconImageUrl()
		{
			return (iconImageUrl);
		}

		@Override
		public final int getImpressionMinPercentageViewed()
		{
			return (50);
		}

		@Override
		public final int getImpressionMinTimeViewed()
		{
			return (impressionMinTimeViewed);
		}

		@Nullable
		public final String getMainImageUrl()
		{
			return (mainImageUrl);
		}

		@Nullable
		public final String getPrivacyInformationIconClickThroughUrl()
		{
			return (privacyInformationIconClickThroughUrl);
		}

		@Nullable
		public String getPrivacyInformationIconImageUrl()
		{
			return (privacyInformationIconImageUrl);
		}

		@Nullable
		public final Double getStarRating()
		{
			return (starRating);
		}

		@Nullable
		public final String getText()
		{
			return (text);
		}

		@Nullable
		public final String getTitle()
		{
			return (title);
		}

		@Override
		public void handleClick(@Nullable final View view)
		{
			// Left empty; clicks are reported from the loader's onAdOpened callback instead.
			;
		}

		@Override
		public final boolean isImpressionRecorded()
		{
			return (impressionRecorded);
		}

		@Override
		public void prepare(@Nullable final View view)
		{
			// Binds the SDK ad to the first NativeAdView in the given tree; a layout without one
			// is reported as a renderer configuration error.
			final NativeAdView adView = findNativeAdView(view);

			if (adView != null)
			{
				adView.setNativeAd(nativeAd);
			}
			else
			{
				listener.onNativeAdFailed(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
			}
		}

		@Override
		public void recordImpression(@Nullable final View view)
		{
			// Empty because the impression is already notified once the images are cached.
			;
		}

		@Override
		public final void setImpressionRecorded()
		{
			impressionRecorded = true;
		}
	}

	@Override
	protected final void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras)
	{
		final String placementId = serverExtras.get(PLACEMENT_ID_KEY);

		final boolean placementIsValid = (placementId != null) && (placementId.length() > 0);

		if (placementIsValid)
		{
			final String appId = serverExtras.get(GoogleSdk.APP_ID_KEY);

			GoogleSdk.initialize(context, appId);

			// A local value must be an Integer and takes precedence over the server value; a
			// non-null value of another type throws ClassCastException here.
			Integer nativeAdChoicesPlacement = (Integer)localExtras.get(GoogleAdRenderer.LOCAL_ADCHOICES_PLACEMENT);

			// Images come back as URLs so cacheImages can download and cache them through
			// NativeImageHelper; landscape orientation is requested.
			NativeAdOptions.Builder builder = new NativeAdOptions.Builder().setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE).
					setReturnUrlsForImageAssets(true);

			if (nativeAdChoicesPlacement != null)
			{
				builder.setAdChoicesPlacement(nativeAdChoicesPlacement);
			}
			else
			{
				final String nativeAdChoicesPlacementString = serverExtras.get(GoogleAdRenderer.LOCAL_ADCHOICES_PLACEMENT);

				try
				{
					// A missing or non-numeric server value makes parseInt throw; the exception is
					// swallowed and the builder's default placement is kept.
					nativeAdChoicesPlacement = Integer.parseInt(nativeAdChoicesPlacementString);

					builder.setAdChoicesPlacement(nativeAdChoicesPlacement);
				}
				catch (Exception re)
				{
					;
				}
			}

            // Whichever format arrives becomes the current adapter and starts image caching;
            // success is reported only after caching.
            // placement_id doubles as the Google ad unit id.
            AdLoader adLoader = new AdLoader.Builder(context.getApplicationContext(), placementId)
                    .forAppInstallAd(ad -> {
                    final GoogleInstallAdAdapter adAdapter = new GoogleInstallAdAdapter(context, ad, customEventNativeListener);

                    adapter = adAdapter;

                    adAdapter.cacheImages();
            }).
                    forContentAd(ad ->
            {
                final GoogleContentAdAdapter adAdapter = new GoogleContentAdAdapter(context, ad, customEventNativeListener);

                adapter = adAdapter;

                adAdapter.cacheImages();
            }).withAdListener(new AdListener()
            {
                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    // Maps the SDK's load error codes onto MoPub codes; any code not listed
                    // becomes UNSPECIFIED.
                    switch(errorCode)
                    {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_STATE);
                            break;

                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_REQUEST);
                            break;

                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            customEventNativeListener.onNativeAdFailed(NativeErrorCode.CONNECTION_ERROR);
                            break;

                        case AdRequest.ERROR_CODE_NO_FILL:
                            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                            break;

                        default:
                            customEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                            break;
                    }
                }

				@Override
				public void onAdOpened()
				{
					// Opening the ad is counted as a click on the current wrapper; before any ad
					// has loaded there is nothing to notify.
					if (adapter != null)
					{
						adapter.notifyAdClicked();
					}
				}
            }).withNativeAdOptions(builder.build()).
                    build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }
		else
		{
			customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
		}
	}

    /**
     * Wrapper for the app install format, which carries a star rating, a store and a price in
     * addition to the common text and images.
     */
    final static class GoogleInstallAdAdapter extends GoogleBaseNativeAd<NativeAppInstallAd>
    {
        GoogleInstallAdAdapter(@NonNull final Context context, @NonNull final NativeAppInstallAd nativeAppInstallAd, @NonNull final CustomEventNativeListener listener)
        {
            super(context, nativeAppInstallAd, listener);
        }

        @Override
        protected final void populate(@NonNull final NativeAppInstallAd nativeInstallAd)
        {
            if (nativeInstallAd.getCallToAction() != null)
            {
                super.callToAction = nativeInstallAd.getCallToAction().toString();
            }

            if (nativeInstallAd.getBody() != null)
            {
                super.text = nativeInstallAd.getBody().toString();
            }

            if (nativeInstallAd.getHeadline() != null)
            {
                super.title = nativeInstallAd.getHeadline().toString();
            }

            if (nativeInstallAd.getStarRating() != null)
            {
                final Double starRating = nativeInstallAd.getStarRating();
                // Accepts only values from 0 to 5 inclusive. For example, 4.5 is stored, while
                // 6.0, -1.0 or NaN fail the range test, are only logged and leave starRating null.
                if (starRating == null) {
                    super.starRating = null;
                } else if (!(starRating >= 0.0 && starRating <= 5.0)) {
                    MoPubLog.d("Ignoring attempt to set invalid star rating (" + starRating + "). " +
                            "Must be between 0.0 and 5.0.");
                } else {
                    super.starRating = starRating.doubleValue();
                }
            }

            if (nativeInstallAd.getExtras() != null)
            {
                final Bundle extras = nativeInstallAd.getExtras();

                // Bundle entries are copied before the store and price keys are added, so those
                // two replace any bundle entries with the same names.
                for (final String key : extras.keySet())
                {
                    super.addExtra(key, extras.get(key));
                }
            }

            if (nativeInstallAd.getStore() != null)
            {
                super.addExtra(GoogleAdRenderer.ID_SOCIAL_CONTEXT, nativeInstallAd.getStore().toString());
            }

            // price
            if(nativeInstallAd.getPrice() != null)
            {
                super.addExtra(GoogleAdRenderer.ID_PRICE, nativeInstallAd.getPrice().toString());
            }

            final List<NativeAd.Image> imageList = nativeInstallAd.getImages();
            // Only the first image becomes the main image; an empty list leaves it null, so
            // cacheImages skips it.
            super.mainImageUrl = imageList.size() > 0 ? imageList.get(0).getUri().toString() : null;

            final NativeAd.Image icon = nativeInstallAd.getIcon();
            // A missing icon leaves iconImageUrl null, which is the case where the renderer loads
            // the main image into the icon view.
            super.iconImageUrl = (icon != null) ? icon.getUri().toString() : null;
        }

        @Override
        public final void clear(@NonNull final View view)
        {
            ;
        }

        @Override
        public final void destroy()
        {
            // Releases the SDK ad first, then clears the weak context in the base class.
            nativeAd.destroy();

            super.destroy();
        }
    }

	/**
	 * Wrapper for the content format, which uses the advertiser as social-context text and the
	 * logo as icon, and has no rating or price.
	 */
	final static class GoogleContentAdAdapter extends GoogleBaseNativeAd<NativeContentAd>
	{
		GoogleContentAdAdapter(@NonNull final Context context, @NonNull final NativeContentAd nativeContentAd, @NonNull final CustomEventNativeListener listener)
		{
			super(context, nativeContentAd, listener);
		}

		@Override
		protected final void populate(@NonNull final NativeContentAd nativeContentAd)
		{
			if (nativeContentAd.getCallToAction() != null)
			{
				super.callToAction = nativeContentAd.getCallToAction().toString();
			}

			if(nativeContentAd.getBody() != null) 
			{
                super.text = nativeContentAd.getBody().toString();
			}

			if (nativeContentAd.getHeadline() != null)
			{
				super.title = nativeContentAd.getHeadline().toString();
			}

			// The advertiser text is added before the bundle entries are copied, so a bundle key
			// of the same name takes its place.
			if (nativeContentAd.getAdvertiser() != null)
			{
				super.addExtra(GoogleAdRenderer.ID_SOCIAL_CONTEXT, nativeContentAd.getAdvertiser().toString());
			}

			if (nativeContentAd.getExtras() != null)
			{
				final Bundle extras = nativeContentAd.getExtras();

				for (final String key : extras.keySet())
				{
					super.addExtra(key, extras.get(key));
				}
			}

			final List<NativeAd.Image> imageList = nativeContentAd.getImages();
			super.mainImageUrl = imageList.size() > 0 ? imageList.get(0).getUri().toString() : null;

			final NativeAd.Image icon = nativeContentAd.getLogo();
			super.iconImageUrl = (icon != null) ? icon.getUri().toString() : null;
		}

		@Override
		public final void clear(@NonNull final View view)
		{
			;
		}

		@Override
		public final void destroy()
		{
			nativeAd.destroy();

			super.destroy();
		}
	}
}
