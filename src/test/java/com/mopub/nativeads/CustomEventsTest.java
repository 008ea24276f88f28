/*
 * Loads native ads through the custom events and renders them with their renderers, recording what
 * each load reports. A single listener appends the loaded ad or error code to results, and load
 * asserts that exactly one callback came. The Google install ad is rendered into a
 * NativeAppInstallAdView, and its text and icon are checked. The video ad's banner fills a
 * MoPubView that takes the main image id. Each test also checks the configuration errors for a
 * missing placement and for an unsuitable view.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.mopub.mobileads.GoogleSdk;
import com.mopub.mobileads.MoPubView;
import com.softevolution.vpning.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The MoPub SDK's part, done as the README example does it. */
@RunWith(RobolectricTestRunner.class)
public class CustomEventsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds whatever the listener reports: a BaseNativeAd on success or a NativeErrorCode on
     * failure.
     */
    private final List<Object> results = new ArrayList<>();
    private final CustomEventNative.CustomEventNativeListener listener =
            new CustomEventNative.CustomEventNativeListener() {
                public void onNativeAdLoaded(BaseNativeAd ad) {
                    results.add(ad);
                }

                public void onNativeAdFailed(NativeErrorCode errorCode) {
                    results.add(errorCode);
                }
            };
    /**
     * Maps the ad fields to the views in the native splash card layout that both renderers use.
     */
    private final ViewBinder binder = new ViewBinder.Builder(R.layout.card_native_splash)
            .titleId(R.id.native_ad_title).textId(R.id.native_ad_body)
            .callToActionId(R.id.native_ad_call_to_action)
            .mainImageId(R.id.native_ad_image).iconImageId(R.id.native_ad_icon).build();

    /**
     * Sends the placement and a fixed app id as server extras, with empty local extras. It then
     * idles the main looper so queued callbacks run, and returns the single result.
     */
    private Object load(CustomEventNative event, String placement) {
        Map<String, String> serverExtras = new HashMap<>();
        serverExtras.put(GoogleNative.PLACEMENT_ID_KEY, placement);
        serverExtras.put(GoogleSdk.APP_ID_KEY, "test-app");
        results.clear();
        // A fresh local-extras map is passed so nothing carries over between loads.
        event.loadNativeAd(context, listener, new HashMap<>(), serverExtras);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void googleInstallAdLoadsAndRendersIntoItsAdView() throws Exception {
        GoogleNative.GoogleInstallAdAdapter ad = (GoogleNative.GoogleInstallAdAdapter) load(new GoogleNative(), "test-unit");
        GoogleAppInstallAdRenderer renderer = new GoogleAppInstallAdRenderer(binder);
        NativeAppInstallAdView adView = new NativeAppInstallAdView(context);
        adView.addView(renderer.createAdView(context, adView));
        renderer.renderAdView(adView, ad);
        // prepare is called after rendering, once the views inside the NativeAdView are filled.
        ad.prepare(adView);

        assertEquals("Title", ((TextView) adView.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Text", ((TextView) adView.findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals("Install", ((TextView) adView.findViewById(R.id.native_ad_call_to_action)).getText().toString());
        assertNotNull(((ImageView) adView.findViewById(R.id.native_ad_icon)).getDrawable());

        // a view without a NativeAdView can't take the ad; no placement id fails at once
        results.clear();
        // A plain FrameLayout is not a NativeAdView, so prepare reports a renderer configuration
        // error through the same listener.
        ad.prepare(new FrameLayout(context));
        assertEquals(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR, results.get(0));
        // An empty placement fails as an adapter configuration error, reported as the load's only
        // result.
        assertEquals(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR, load(new GoogleNative(), ""));
    }

    @Test
    public void videoAdLoadsAndItsBannerFillsTheMediaView() {
        VideoNative.VideoNativeAd ad = (VideoNative.VideoNativeAd) load(new VideoNative(), "test-unit");
        MoPubView media = new MoPubView(context);
        // The banner view takes the main image id so the renderer finds it as the media view.
        media.setId(R.id.native_ad_image);
        FrameLayout adView = new FrameLayout(context);
        adView.addView(media);
        // The ad view starts hidden; rendering must make it visible once the banner has loaded.
        adView.setVisibility(View.INVISIBLE);
        new VideoAdRenderer(binder).renderAdView(adView, ad);
        // Lets the banner load post its result to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // The banner uses the placement passed to load as its ad unit id.
        assertEquals("test-unit", media.getAdUnitId());
        assertEquals(1, media.getChildCount());
        assertEquals(View.VISIBLE, adView.getVisibility());
        // A null placement fails as an adapter configuration error.
        assertEquals(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR, load(new VideoNative(), null));
    }
}
