/*
 * Handles banner ad callbacks: each event is logged with ad type "ab" and the holder's placement.
 * A loaded ad is put into the container in place of the optional fallback layout, and opening the
 * ad hides the container when the click-hide flag is on.
 */
package co.jalvanor.ll.cache;

import android.view.View;
import android.widget.LinearLayout;

import co.jalvanor.ll.Analytics;
import co.jalvanor.ll.model.FeatureFlags;

import com.google.android.gms.ads.AdListener;

public final class BannerAdListener extends AdListener {
    final LinearLayout container;
    final BannerAdHolder holder;
    final LinearLayout fallback;

    public BannerAdListener(BannerAdHolder holder, LinearLayout container, LinearLayout fallback) {
        this.holder = holder;
        this.container = container;
        this.fallback = fallback;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Analytics.logAdAction(holder.activity, "ab", holder.adConfig.getPlacement(),
                "fail");
    }

    @Override
    public void onAdLoaded() {
        Analytics.logAdAction(holder.activity, "ab", holder.adConfig.getPlacement(),
                "load");

        try {
            // The parent check stops a later load of the same view from adding it a second time;
            // an addView failure, such as the view already having another parent, is caught and
            // only printed.
            if (holder.adView.getParent() != container) {
                container.addView(holder.adView);
                container.setVisibility(View.VISIBLE);
                if (fallback != null) {
                    fallback.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
        Analytics.logAdAction(holder.activity, "ab",
                holder.adConfig.getPlacement(),
                "open");

        if (FeatureFlags.isAbClickHideEnabled()) {
            container.setVisibility(View.GONE);
        }
    }
}
