/*
 * Shows one native ad in a bottom sheet, replacing any sheet already shown under the same tag.
 * show() hands the ad to a new fragment before it is shown, setupDialog inflates the layout, adds
 * and binds the ad view and logs impressions and clicks, onStart sizes the window, and onDestroy
 * releases the ad. A click dismisses the sheet one second later through the shared handler. A
 * remote-config flag decides whether the sheet opens fully expanded.
 */
package co.jalvanor.ll.ui.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import co.jalvanor.ll.Analytics;
import co.jalvanor.ll.TitleFormatter;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.nativeads.NativeAd;
import com.softevolution.vpning.R;

/**
 * Bottom-sheet dialog that hosts a single native ad. The ad is destroyed in onDestroy(), so each instance
 * owns the ad it is given.
 */
public final class ResultPageDialog extends BottomSheetDialogFragment {
	private NativeAd ad;
	Handler handler = new Handler();

	/**
	 * Removing any fragment tagged "result_page" in the same transaction that shows the new one
	 * means this method leaves at most one such sheet. The ad is passed through a field, not
	 * arguments, so a fragment rebuilt by the framework starts with ad null and shows only the
	 * bare layout.
	 */
	public static void show(FragmentManager fm, NativeAd ad) {
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("result_page");
		if (prev != null) {
			ft.remove(prev);
		}

		ResultPageDialog fragment = new ResultPageDialog();
		fragment.ad = ad;
		fragment.show(ft, "result_page");
	}

	@Override public final void setupDialog(Dialog dialog, int style) {
		super.setupDialog(dialog, style);
		final Context context = getContext();
		ViewGroup parent = (ViewGroup) View.inflate(context, R.layout.fragment_result_page, null);
		// With a null ad the dialog still shows the inflated layout, but with no ad view and no
		// listener.
		if (ad != null) {
			View view = ad.createAdView(context, parent);
			parent.addView(view);
			ad.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
				@Override
				public void onImpression(View view) {
					// Impression and click are logged under the same two labels and differ only in
					// the last argument.
					Analytics.logAdAction(context, "mn", "mn_connected", "imp");
				}

				@Override
				public void onClick(View view) {
					// The dismiss runs 1000 ms later on the fragment's handler. If the fragment
					// can no longer be dismissed by then, the exception is caught so the delayed
					// callback cannot crash the app.
					handler.postDelayed(new Runnable() {
						@Override public void run() {
							try {
								dismiss();
							} catch (Exception e) {
								TitleFormatter.formatTitle("result_page", "");
							}
						}
					}, 1000);
					Analytics.logAdAction(context, "mn", "mn_connected", "open");
				}
			});
			ad.renderAdView(view);
			ad.prepare(view);
		}
		dialog.setContentView(parent);

		// The flag only sets the starting state. When it is false, the sheet opens in the
		// behavior's default state.
		boolean expand = FirebaseRemoteConfig.getInstance().getBoolean("an_connected_expand");
		if (expand) {
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					// The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog,
					// and design_bottom_sheet is the id that library gives the sheet container.
					BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
					View bottomSheet = d
							.findViewById(R.id.design_bottom_sheet);
					if (bottomSheet != null) {
						BottomSheetBehavior.from(bottomSheet)
								.setState(BottomSheetBehavior.STATE_EXPANDED);
					}
				}
			});
		}
	}

	@Override public final void onStart() {
		super.onStart();
		Resources resources = getContext().getResources();
		// A width of zero or less falls back to MATCH_PARENT, for example a resource value of 0
		// gives a full-width window. The height is always MATCH_PARENT.
		int width = resources.getDimensionPixelSize(R.dimen.bottom_sheet_width);
		if (width <= 0) {
			width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override public final void onDestroy() {
		super.onDestroy();
		// Clearing the field after destroy means the ad is destroyed at most once.
		if (ad != null) {
			ad.destroy();
			ad = null;
		}
	}
}
