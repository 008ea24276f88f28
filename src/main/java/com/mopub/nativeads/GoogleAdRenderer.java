/*
 * Shared base for renderers of Google native ads. It keeps the ViewBinder and a weak-keyed cache
 * from each inflated ad view to its view holder. The nested holder wraps the standard
 * StaticNativeViewHolder and adds an optional rating bar and an optional social-context text view.
 * Both are located by view ids stored in the binder's extras under ID_RATING and
 * ID_SOCIAL_CONTEXT. Subclasses build a holder with create the first time a view is rendered and
 * reuse it afterwards.
 */
package com.mopub.nativeads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mopub.common.logging.MoPubLog;

import java.util.WeakHashMap;

public class GoogleAdRenderer
{
	/**
	 * ID_PRICE and ID_SOCIAL_CONTEXT are also keys in the ad's own extras map, where the adapters
	 * store the price and the store or advertiser text.
	 */
	public static final String ID_PRICE = "price";
	static final public String ID_RATING = "rating";
	static final public String ID_SOCIAL_CONTEXT = "social_context";

	/**
	 * To build the AdChoices placement, this key is looked up first in local extras as an Integer,
	 * and failing that in server extras as a numeric string.
	 */
	public static final String LOCAL_ADCHOICES_PLACEMENT = "adChoicesPlacement";

	@NonNull
	protected final ViewBinder viewBinder;
	@NonNull
	protected final WeakHashMap<View, GoogleAdRendererViewHolder> viewHolders;

	public GoogleAdRenderer(@NonNull final ViewBinder viewBinder)
	{
		super();

		this.viewBinder = viewBinder;
		viewHolders = new WeakHashMap<>();
	}

	static final class GoogleAdRendererViewHolder
	{
		@NonNull
		private final StaticNativeViewHolder nativeViewHolder;

		@Nullable
		private final TextView socialContextView;

		@Nullable
		private final RatingBar  ratingBarView;

		private GoogleAdRendererViewHolder(@NonNull final StaticNativeViewHolder nativeViewHolder,
										   @Nullable final TextView socialContextView, @Nullable final RatingBar  ratingBarView)
		{
			super();

			this.nativeViewHolder = nativeViewHolder;
			this.socialContextView = socialContextView;
			this.ratingBarView = ratingBarView;
		}

		@NonNull
		static GoogleAdRendererViewHolder create(@NonNull final View adView, @NonNull final ViewBinder viewBinder)
		{
			final StaticNativeViewHolder nativeViewHolder = StaticNativeViewHolder.fromViewBinder(adView, viewBinder);
			final RatingBar ratingBarView;
			final TextView  socialContextView;

			GoogleAdRendererViewHolder viewHolder;

			// If either extra id points at a view of the wrong type, both optional views are
			// dropped, not only the mismatched one, while the standard holder is kept.
			try
			{
				ratingBarView = viewBinder.extras.get(ID_RATING) != null ? (RatingBar)adView.findViewById(viewBinder.extras.get(ID_RATING)) : null;
				socialContextView = viewBinder.extras.get(ID_SOCIAL_CONTEXT) != null ? (TextView)adView.findViewById(viewBinder.extras.get(ID_SOCIAL_CONTEXT)) : null;

				viewHolder = new GoogleAdRendererViewHolder(nativeViewHolder, socialContextView, ratingBarView);
			}
			catch (ClassCastException exception)
			{
				MoPubLog.w("Could not cast from id in ViewBinder to expected View type", exception);
				viewHolder = new GoogleAdRendererViewHolder(nativeViewHolder, null, null);
			}

			return viewHolder;
		}

		@Nullable
		public final TextView getCallToActionView()
		{
			return (nativeViewHolder.callToActionView);
		}

		@Nullable
		public final ImageView getIconImageView()
		{
			return (nativeViewHolder.iconImageView);
		}

		@Nullable
		public final ImageView getMainImageView()
		{
			return (nativeViewHolder.mainImageView);
		}

		@Nullable
		public final View getMainView()
		{
			return (nativeViewHolder.mainView);
		}

		@Nullable
		public final ImageView getPrivacyInformationIconImageView()
		{
			return (nativeViewHolder.privacyInformationIconImageView);
		}

		@Nullable
		public final RatingBar getRatingBar()
		{
			return (ratingBarView);
		}

		@Nullable
		public final TextView getSocialContext()
		{
			return (socialContextView);
		}

		@Nullable
		public final TextView getTextView()
		{
			return (nativeViewHolder.textView);
		}

		@Nullable
		public final TextView getTitleView()
		{
			return (nativeViewHolder.titleView);
		}
	}
}
