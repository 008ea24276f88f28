/*
 * Logs each Analytics event from a real activity and checks that the ActivityTracker log lines
 * carry the event names, parameters and values.
 */
package co.jalvanor.ll;

import android.app.Activity;

import co.jalvanor.vpn.ui.AboutActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Passes when any tracker log message starts with "event=" plus the name and contains every
     * given part.
     */
    private static void assertEvent(String name, String... parts) {
        assertTrue(name, ShadowLog.getLogsForTag("ActivityTracker").stream().anyMatch(l ->
                l.msg.startsWith("event=" + name) && Arrays.stream(parts).allMatch(l.msg::contains)));
    }

    @Test
    public void eventsReachTheTrackerWithParametersAndValues() {
        // A set-up AboutActivity supplies the context that the Analytics calls need.
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Analytics.logVpnDisconnect(activity, "JP", 5_000_000_000L);
        Analytics.logSetupVpn(activity, "US", true, 12);
        Analytics.logSetupVpn(activity, "US", false, 3);
        Analytics.logSplashAdAction(activity, "imp");
        Analytics.logAdAction(activity, "interstitial", "home", "show");
        Analytics.logClickNotification(activity);
        // the duration is narrowed to int
        assertEvent("VpnLast", "country=JP", "disconn_user=Y", "value=705032704");
        assertEvent("SetupVpn", "result=success", "country=US", "value=12");
        assertEvent("SetupVpn", "result=fail", "country=US", "value=3");
        assertEvent("splashAdAction", "action=imp");
        assertEvent("adAction", "pos=home", "action=show", "type=interstitial");
        assertEvent("ClickNoti");
    }
}
