/*
 * Tests two ad screens. The first forces an_connected_expand to true in remote config, shows
 * ResultPageDialog on HomeActivity and checks that the sheet fills the height, then shows it again
 * and checks that the earlier dialog closes. The second launches AboutActivity, gives
 * NativeAdManager a freshly loaded ad and adds SplashAdFragment. It then checks the progress wheel
 * part way through and that HomeActivity opens afterwards.
 */
package co.jalvanor.ll.ui.ads;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.ViewGroup;

import co.jalvanor.host.AndroidHost;
import co.jalvanor.host.Fields;
import co.jalvanor.ll.cache.NativeAdManager;
import co.jalvanor.vpn.ui.AboutActivity;
import co.jalvanor.vpn.ui.HomeActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.nativeads.FacebookNative;
import com.softevolution.vpning.R;
import com.todddavies.components.progressbar.ProgressWheel;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void resultPageShowsItsSheetExpandedWhenAskedAndReplacesAnEarlierOne() throws Exception {
        // Defaults are loaded first so every key the dialog reads has a value besides the one
        // overridden.
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
        Map<String, String> remote = (Map<String, String>) Fields.get(FirebaseRemoteConfig.getInstance(),
                FirebaseRemoteConfig.class, "values");
        // With this flag true the sheet's height is MATCH_PARENT.
        remote.put("an_connected_expand", "true");
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ResultPageDialog.show(home.getSupportFragmentManager(), null);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog first = ((BottomSheetDialogFragment) home.getSupportFragmentManager().findFragmentByTag("result_page")).getDialog();
            assertTrue(first instanceof BottomSheetDialog && first.isShowing());
            ViewGroup sheet = first.findViewById(R.id.design_bottom_sheet);
            // The sheet has a single child, the page itself, because no native ad is loaded.
            assertEquals(1, sheet.getChildCount()); // fragment_result_page, bare: no ad
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, sheet.getLayoutParams().height);

            ResultPageDialog.show(home.getSupportFragmentManager(), null);
            shadowOf(Looper.getMainLooper()).idle();
            // The second show dismisses the first dialog and a new one shows under the same
            // result_page tag.
            assertFalse(first.isShowing());
            assertTrue(((BottomSheetDialogFragment) home.getSupportFragmentManager().findFragmentByTag("result_page")).getDialog().isShowing());
        } finally {
            // Puts back false so later tests in the same process see the flag off.
            remote.put("an_connected_expand", "false");
        }
    }

    @Test
    public void splashAdCountsDownOnAFreshAdThenGoesHome() throws Exception {
        AndroidHost host = AndroidHost.launch(AboutActivity.class);
        NativeAdManager manager = NativeAdManager.getInstance();
        manager.listener = null;
        manager.ad = new FacebookNative.FacebookStaticNativeAd(host.top,
                new com.facebook.ads.NativeAd(host.top, "test-unit"), manager);
        manager.ad.loadAd();
        // 100 ms is enough for the load to finish; a non-zero lastLoadTime marks the ad as fresh.
        host.run(100);
        assertTrue(manager.lastLoadTime > 0L);

        SplashAdFragment fragment = SplashAdFragment.newInstance();
        ((AboutActivity) host.top).getSupportFragmentManager().beginTransaction().add(fragment, "tag_flash").commit();
        // After 1.5 s the countdown must be under way but unfinished.
        host.run(1500);
        ProgressWheel wheel = fragment.getView().findViewById(R.id.progress_cancel);
        int progress = (int) Fields.get(wheel, ProgressWheel.class, "progress");
        // The wheel's 360 degrees span the maximum show time, so 1.5 s in it must lie between 60
        // and 180.
        assertTrue(progress > 60 && progress < 180); // of 360 degrees over splash_an_max_show_time
        assertEquals("X", Fields.get(wheel, ProgressWheel.class, "text"));
        assertFalse(host.top instanceof HomeActivity);
        // The switch to HomeActivity must come within a further 4 s.
        assertTrue(host.runUntil(() -> host.top instanceof HomeActivity, 4000));
    }
}
