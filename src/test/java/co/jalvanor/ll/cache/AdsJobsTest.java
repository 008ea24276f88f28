/*
 * Robolectric checks of the home screen's banner and of the interstitial manager's preloading. The
 * banner test builds HomeActivity, takes the listener set on the banner and replays its load and
 * open callbacks by hand. It then checks that the container keeps one child and stays visible, and
 * that the open is logged under ActivityTracker. The preload test calls preloadAds twice on the
 * singleton, first with no install time and then with one 25 hours old, and inspects the slot each
 * placement gets.
 */
package co.jalvanor.ll.cache;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import co.jalvanor.ads.interstitial.AdSlot;
import co.jalvanor.host.Fields;
import co.jalvanor.vpn.ui.HomeActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.softevolution.vpning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {

    /**
     * setup() drives the activity through creation to resumed. Idling the main looper then runs
     * work it posted, such as ad callbacks, before any assertion reads the views.
     */
    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void homeBannerMovesIntoItsContainerAndStaysOnOpen() throws Exception {
        // Clears the log so the ActivityTracker check at the end sees only entries from this test.
        ShadowLog.clear();
        HomeActivity home = home();
        LinearLayout container = home.findViewById(R.id.banner_container);
        assertEquals(1, container.getChildCount());
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.banner_fallback).getVisibility());

        // Calling this listener directly replays the banner's callbacks without any ad request.
        AdListener listener = (AdListener) Fields.get(banner, AdView.class, "adListener");
        listener.onAdLoaded(); // a refresh: the banner is not added twice
        assertEquals(1, container.getChildCount());
        listener.onAdOpened(); // hideOnOpen is off
        assertEquals(View.VISIBLE, container.getVisibility());
        // One log line must carry both the placement and the action, not two separate lines.
        assertTrue(ShadowLog.getLogsForTag("ActivityTracker").stream().anyMatch(item ->
                item.msg.contains("pos=ab_home") && item.msg.contains("action=open")));
    }

    @Test
    public void preloadAdsMakesASlotPerPlacementOnlyForUsersPastTheNewUserInterval() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Polls at most 100 times, 20 ms apart, so about 2 s. This lets the background write land
        // before the removal below, so a late write cannot turn the new-user case into an old one.
        for (int i = 0; i < 100 && !prefs.contains("install_time"); i++) {
            Thread.sleep(20); // EasyApp's start-up thread records the install time
        }
        String[] placements = {"ai_connected", "ai_disconnect", "ai_enter_country"};
        InterstitialManager manager = InterstitialManager.getInstance();

        // Nulls the singleton's adCache so getAd can only return what the following preloadAds
        // calls produce.
        Fields.set(manager, InterstitialManager.class, "adCache", null);
        prefs.edit().remove("install_time").commit(); // no install time: a new user
        manager.preloadAds();
        for (String placement : placements) {
            assertNull(manager.getAd(placement));
        }

        // 25 h back is 25 × 3600 × 1000 = 90,000,000 ms before now.
        prefs.edit().putLong("install_time", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        manager.preloadAds();
        for (String placement : placements) {
            AdSlot slot = manager.getAd(placement);
            assertEquals(placement, slot.config.getPlacement());
            // Each slot carries a 60,000 ms (one minute) interval and the shared AdEventTracker
            // instance as its listener.
            assertEquals(60_000L, slot.interval);
            assertSame(AdEventTracker.InstanceHolder.getInstance(), slot.eventListener);
            // the placements' configs are off: no request is made
            assertNull(slot.interstitialAd);
        }
    }
}
