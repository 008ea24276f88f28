/*
 * Robolectric tests for the splash and connect interstitial helpers, checked through the callback
 * messages the helpers log. The splash tests check that the home screen follows both an ad that
 * shows and one that fails to load. The connect tests check three cases: checkToShow waits behind
 * a progress dialog while an ad is still loading, it shows a loaded ad at once, and it shows
 * nothing once the screen is stopped. The helpers keep their state in static fields, which are
 * reset with Fields before use.
 */
package de.blinkt.openvpn.core;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import co.jalvanor.host.AndroidHost;
import co.jalvanor.host.Fields;
import co.jalvanor.vpn.ui.HomeActivity;
import co.jalvanor.vpn.ui.MainActivity;

import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdmobHelpersTest {

    /**
     * Returns the message texts logged under the tag, in the order they were logged.
     */
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void splashInterstitialLeadsHomeWhenShownAndWhenFailed() throws Exception {
        // The log is cleared so indexOf only sees this launch's callbacks.
        ShadowLog.clear();
        AndroidHost host = AndroidHost.launch(MainActivity.class);
        // the native splash ad is off by its flags: the splash proceeds at once and cancels the
        // timeout (3000 ms), which is never logged
        assertTrue(host.runUntil(() -> host.top instanceof HomeActivity, 500));
        // Runs past the 3000 ms timeout to prove that it was cancelled.
        host.run(3000);
        assertFalse(ShadowLog.getLogsForTag("ActivityTracker").stream().anyMatch(l -> l.msg.contains("timeout")));
        List<String> log = log("AdmobHelperSplash");
        int loaded = log.indexOf("onAdLoaded");
        // The splash ad has to load, then open, then close, in that order.
        assertTrue(log.toString(), loaded >= 0 && loaded < log.indexOf("onAdOpened")
                && log.indexOf("onAdOpened") < log.indexOf("onAdClosed"));

        // a request without an ad unit id fails: the splash still moves on
        ShadowLog.clear();
        // Only create runs, so the static interstitial exists and its ad unit can be cleared
        // before the load is requested later in the lifecycle.
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).create();
        ((InterstitialAd) Fields.get(null, AdmobHelperSplash.class, "interstitialAd")).setAdUnitId(null);
        splash.start().postCreate(null).resume().visible();
        // Wraps the already built splash so the wait can watch for the home screen.
        AndroidHost failed = new AndroidHost(splash.get());
        assertTrue(failed.runUntil(() -> failed.top instanceof HomeActivity, 5000));
        assertTrue(splash.get().isFinishing());
        // Error code 1 is logged by the failure callback, and the ad never opens.
        assertTrue(log("AdmobHelperSplash").contains("onAdFailedToLoad : 1"));
        assertFalse(log("AdmobHelperSplash").contains("onAdOpened"));
    }

    @Test
    public void connectInterstitialWaitsWhileLoadingShowsWhenLoadedNotWhileAway() throws Exception {
        // Clears the static ad and the show flag so the first check finds a load still in flight.
        Fields.set(null, AdmobHelperConnect.class, "interstitialAd", null);
        Fields.set(null, AdmobHelperConnect.class, "canShow", false);
        ShadowLog.clear();
        // Only create runs, so the load has started but has not finished when checkToShow is
        // called.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).create();
        // HomeActivity's load() is in flight: the check waits behind a blocking dialog and the ad
        // shows as it arrives; on close the next one is requested
        AdmobHelperConnect.checkToShow();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Finishing the lifecycle and idling lets the load complete; the ad shows, the dialog
        // closes and the ad closes.
        home.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertEquals(1, count("onAdClosed"));
        // Two requests: the first load and the one sent after the ad closed.
        assertEquals(2, count("send admob request"));

        // loaded: shown at once
        AdmobHelperConnect.checkToShow();
        shadowOf(Looper.getMainLooper()).idle();
        // The second check finds a loaded ad and opens it, giving two opens in all.
        assertEquals(2, count("onAdOpened"));

        // the person left the screen: nothing is shown
        home.pause().stop();
        // After pause and stop, the check logs that the user isn't present and opens nothing.
        AdmobHelperConnect.checkToShow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, count("onAdOpened"));
        assertTrue(log("AdmobHelperConnect").contains("user isn't present"));
        // Restarts the screen so its lifecycle is not left stopped.
        home.start();
    }

    /**
     * Counts log messages equal to the given text, so longer messages that merely contain it are
     * not counted.
     */
    private static long count(String message) {
        return log("AdmobHelperConnect").stream().filter(message::equals).count();
    }
}
