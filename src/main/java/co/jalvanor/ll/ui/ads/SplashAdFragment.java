/*
 * Shows a cached static native ad as a splash screen with a countdown wheel, then opens the home
 * screen. onCreateView takes the ad from the NativeAdManager singleton, renders it into the card
 * layout and picks its clickable views from remote config; with no ad it goes home at once.
 * onViewCreated runs a countdown of remote-config length that fills the wheel, and tapping the
 * wheel exits early. The paused flag, set in onPause, hands the exit to onResume, and onDestroy
 * clears the manager's cache and destroys the ad.
 */
package co.jalvanor.ll.ui.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.jalvanor.lib.util.ActivityNavigator;
import co.jalvanor.ll.Analytics;
import co.jalvanor.ll.EasyApp;
import co.jalvanor.ll.cache.NativeAdManager;
import co.jalvanor.vpn.ui.HomeActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;
import com.softevolution.vpning.R;
import com.todddavies.components.progressbar.ProgressWheel;

import java.util.Arrays;

public class SplashAdFragment extends Fragment {
	private static final String TAG = SplashAdFragment.class.getSimpleName();
	private StaticNativeAd nativeAd;
	private ProgressWheel progressWheel;
	private boolean paused;

	public SplashAdFragment() {
	}

	public static SplashAdFragment newInstance() {
		return new SplashAdFragment();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_splash, container, false);
		NativeAdManager manager = NativeAdManager.getInstance();
		StaticNativeAd ad;
		// A zero lastLoadTime means nothing is cached, even if ad is still set.
		if (manager.lastLoadTime > 0L) {
			ad = manager.ad;
		} else {
			ad = null;
		}
		// When there is no ad, goHome runs while the view is still being built, and root is still
		// returned so the fragment has a view while its activity finishes.
		if (ad != null) {
			nativeAd = ad;
			ad.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
				@Override
				public void onAdImpressed() {
					Analytics.logSplashAdAction(EasyApp.getAppContext(), "cb_imp");
				}

				@Override
				public void onAdClicked() {
					Analytics.logSplashAdAction(EasyApp.getAppContext(), "cb_click");
				}
			});
			final Context context = getContext();
			// The binder maps the ad's image, icon, title, body, button and privacy icon onto ids
			// in card_native_splash. The renderer inflates that layout with createAdView and fills
			// it with renderAdView.
			ViewBinder viewBinder = new ViewBinder.Builder(R.layout.card_native_splash)
					.mainImageId(R.id.native_ad_image)
					.iconImageId(R.id.native_ad_icon)
					.titleId(R.id.native_ad_title)
					.textId(R.id.native_ad_body)
					.callToActionId(R.id.native_ad_call_to_action)
					.privacyInformationIconImageId(R.id.native_ad_tag)
					.build();
			MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
			View adView = adRenderer.createAdView(context, root);
			// progressWheel is set only when an ad is shown, and onViewCreated uses this to decide
			// whether to start the countdown.
			progressWheel = adView.findViewById(R.id.progress_cancel);
			progressWheel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goHome();
					Analytics.logSplashAdAction(EasyApp.getAppContext(), "ad_cancel");
				}
			});
			root.addView(adView);
			adRenderer.renderAdView(adView, ad);
			// A value of 1 makes image, icon, title, body and button clickable. Any other value,
			// including the 0 that FirebaseRemoteConfig returns for a missing key, limits clicks
			// to the call-to-action. Both branches prepare the same container view.
			long clickArea = FirebaseRemoteConfig.getInstance().getLong("splash_ad_click_area");
			if (clickArea == 1) {
				ad.addExtra("clickable_views",
						Arrays.asList(R.id.native_ad_image, R.id.native_ad_icon, R.id.native_ad_title,
								R.id.native_ad_body, R.id.native_ad_call_to_action));
				ad.prepare(adView.findViewById(R.id.native_ad_container));
			} else {
				ad.addExtra("clickable_views", Arrays.asList(R.id.native_ad_call_to_action));
				ad.prepare(adView.findViewById(R.id.native_ad_container));
			}
		} else {
			goHome();
		}
		return root;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (progressWheel != null) {
			final long totalTime = FirebaseRemoteConfig.getInstance().getLong("splash_an_max_show_time");
			new CountDownTimer(totalTime, 100) {
				//tick every .1 second
				public void onTick(long millisUntilFinished) {
					// Once paused the timer stops ticking, and onResume() takes over the exit when the
					// fragment resumes.
					if (paused) {
						this.cancel();
					}
					// Multiplying before dividing keeps integer precision. With totalTime 5000 and
					// 2000 ms left, timePassed is 3000 and the angle is 360 * 3000 / 5000 = 216.
					long timePassed = totalTime - millisUntilFinished;
					int angle = (int) (360 * timePassed / totalTime);
					progressWheel.setProgress(angle);
					progressWheel.setText("X");
				}

				public void onFinish() {
					// The check stops a second navigation when a pause came between ticks or the
					// activity is already finishing, for example after the wheel was tapped.
					if (!paused && !getActivity().isFinishing()) {
						goHome();
						Analytics.logSplashAdAction(EasyApp.getAppContext(), "ad_done");
					}
				}
			}.start();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// paused is never reset, so returning to the fragment after any pause goes straight to the
		// home screen.
		if (paused) {
			goHome();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The ad can only be shown once. Clearing the manager's cache and lastLoadTime keeps the next
		// splash from reusing the destroyed ad.
		if (nativeAd != null) {
			NativeAdManager manager = NativeAdManager.getInstance();
			manager.ad = null;
			manager.lastLoadTime = 0L;
			nativeAd.destroy();
			nativeAd = null;
		}
	}

	/**
	 * Does nothing when the fragment is detached. Otherwise it starts HomeActivity and finishes
	 * the host so the splash is not left behind it. It can be reached from four paths: no ad,
	 * tapping the wheel, the timer finishing, and resuming after a pause.
	 */
	final void goHome() {
		Activity activity = getActivity();
		if (activity != null) {
			ActivityNavigator.startActivity(activity, new Intent(EasyApp.getAppContext(), HomeActivity.class));
			activity.finish();
		}
	}
}
