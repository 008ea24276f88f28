/*
 * Robolectric tests for application start-up and the splash screen. The first test checks the
 * silent notification channel and the values that the application's asyncInit thread fills in. The
 * splash tests force a native ad load to look in progress. With a network, the hand-over to the
 * home screen then waits for the ad timeout; without one, it happens at once. Outcomes are read
 * from the ActivityTracker log.
 */
package co.jalvanor.vpn.ui;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import app.about.share.info.AboutInfo;
import co.jalvanor.host.AndroidHost;
import co.jalvanor.host.Fields;
import co.jalvanor.ll.cache.NativeAdManager;
import co.jalvanor.ll.model.CountryPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.blinkt.openvpn.core.AdmobHelperSplash;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() throws Exception {
        // a show asked for by an earlier launch in this process would show the next ad at once
        Fields.set(null, AdmobHelperSplash.class, "canShow", false);
        // a stored country list keeps the home screen off the network (no server here)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("country_last_update", 1L).commit();
    }

    @After
    public void tearDown() {
        // NativeAdManager keeps its instance across tests, so a loading flag set by a test is
        // cleared here.
        NativeAdManager.getInstance().loading = false;
    }

    @Test
    public void applicationStartsChannelAndAsyncInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("maxifyvpn_channel_01");
        // The channel has no sound and no vibration.
        assertNull(channel.getSound());
        assertFalse(channel.shouldVibrate());
        // A host with no activity, used only to wait on conditions.
        AndroidHost host = new AndroidHost(null);
        // install_time and AboutInfo come from the asyncInit thread
        assertTrue(host.runUntil(() -> CountryPrefs.getInstallTime(app) > 0
                && "support@example.com".equals(AboutInfo.getEmail()), 10000));
    }

    @Test
    public void splashWithNetworkWaitsForTheAdThenHandsOverToHome() {
        // a native load in progress from an earlier launch: only the timeout can proceed
        NativeAdManager.getInstance().loading = true;
        AndroidHost host = AndroidHost.launch(MainActivity.class);
        // After 2800 ms the splash is still up; a hand-over within the next second places the
        // timeout between 2800 and 3800 ms.
        host.run(2800);
        assertTrue(host.top instanceof MainActivity);
        assertTrue(host.runUntil(() -> host.top instanceof HomeActivity, 1000));
        // The log shows that the timeout, not a loaded ad, ended the wait.
        assertTrue(logged("event=splashAdAction, params={action=timeout}"));
        // SplashInitCallable's fetch of the remote config, which no server answers
        assertTrue(logged("event=fetchConfig, params={success=false}"));
    }

    @Test
    public void splashWithoutNetworkProceedsAtOnce() {
        NativeAdManager.getInstance().loading = true;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the splash skips the ad wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        AndroidHost host = AndroidHost.launch(MainActivity.class);
        // 500 ms is well under the ad timeout, so this proves the splash did not wait for it.
        assertTrue(host.runUntil(() -> host.top instanceof HomeActivity, 500));
    }

    /**
     * True when any ActivityTracker log message contains the text.
     */
    static boolean logged(String text) {
        return ShadowLog.getLogsForTag("ActivityTracker").stream().anyMatch(l -> l.msg.contains(text));
    }
}
