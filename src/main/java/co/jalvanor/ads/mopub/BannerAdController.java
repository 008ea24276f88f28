package co.jalvanor.ads.mopub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import co.jalvanor.ads.AdConfig;
import co.jalvanor.ads.AdEventListener;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Puts a MoPub banner for adConfig's unit id into container and reports its events to
 * eventTracker under type "mb". Set adConfig, container and eventTracker before loadAd.
 */
public final class BannerAdController {
    public Context context;
    public AdConfig adConfig;
    public ViewGroup container;
    public AdEventListener eventTracker;
    public MoPubView adView;

    public BannerAdController(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when the config is disabled.
     */
    public void loadAd() {
        // adConfig must be set even to reach this early return.
        if (!adConfig.isEnabled()) {
            return;
        }
        final String placement = adConfig.getPlacement();
        // Every call builds a new view and adds it to container. Views added by earlier calls stay
        // there.
        adView = new MoPubView(context);
        adView.setAdUnitId(adConfig.getAdUnitId());
        // The listener is attached before loadAd, so no callback is missed. The callbacks use
        // container and eventTracker without null checks, so both must stay set while the banner
        // lives.
        adView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                // The container is made visible only once a banner has loaded.
                container.setVisibility(View.VISIBLE);
                eventTracker.onAdLoaded(placement, "mb");
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                eventTracker.onAdFailed(placement, "mb");
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                eventTracker.onAdOpened(placement, "mb");
                if (adConfig.hideOnOpen()) {
                    container.setVisibility(View.GONE);
                }
            }

            // Expansion is not reported. Collapse is reported as a close.
            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                eventTracker.onAdClosed(placement, "mb");
            }
        });
        container.addView(adView);
        adView.loadAd();
    }
}
