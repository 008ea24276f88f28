// Stand-in for Facebook Audience Network's NativeAd (not served): a request with a placement id is
// filled on the main looper with a test ad (short words, placeholder images named by url); one
// without an id fails. Once registered for interaction the ad logs one impression, and a tap on a
// clickable view reports a click.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    private final String placementId;
    private AdListener adListener;
    private boolean loaded;
    private boolean impressionLogged;
    private final List<View> clickableViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Without a listener the ad is never marked loaded, so every getter keeps returning
            // null.
            if (adListener == null) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                adListener.onError(this, "No placement id");
            } else {
                loaded = true;
                adListener.onAdLoaded(this);
            }
        });
    }

    public String getAdTitle() {
        return loaded ? "Title" : null;
    }

    public String getAdBody() {
        return loaded ? "Text" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public String getAdCoverImageUrl() {
        return loaded ? "placeholder:cover" : null;
    }

    public String getAdIconUrl() {
        return loaded ? "placeholder:icon" : null;
    }

    public void registerViewForInteraction(View view, List<View> clickables) {
        unregisterView();
        for (View clickable : clickables) {
            clickable.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked(this);
                }
            });
            clickableViews.add(clickable);
        }
        // This logs the impression once, at registration; Audience Network logs it when the ad is
        // seen on screen.
        if (!impressionLogged) {
            impressionLogged = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (adListener != null) {
                    adListener.onLoggingImpression(this);
                }
            });
        }
    }

    public void unregisterView() {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(null);
        }
        clickableViews.clear();
    }

    public void destroy() {
        unregisterView();
        adListener = null;
    }

    public interface AdListener {
        void onAdLoaded(NativeAd ad);

        void onError(NativeAd ad, String errorMessage);

        void onAdClicked(NativeAd ad);

        void onLoggingImpression(NativeAd ad);
    }
}
