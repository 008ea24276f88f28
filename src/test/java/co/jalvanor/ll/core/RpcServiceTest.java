/*
 * End-to-end tests of RpcService against a LoopbackServer that replays up.txt or down.txt. The
 * test registers itself on EventBus to collect VPN names and update markers, and records every
 * VpnState change through the listener. host.runUntil polls a condition against a millisecond
 * limit and the tests assert its result. setUp resets static flags and the OTA store's statics;
 * tearDown stops any running VPN, waits for the service to go and stops the server. The cases
 * cover connecting from a fetched list and then from stored rows, dropping silent servers, country
 * updates with their failure report, and gate hosts taking over from a refusing default.
 */
package co.jalvanor.ll.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import co.jalvanor.host.AndroidHost;
import co.jalvanor.host.Fields;
import co.jalvanor.ll.event.UpdateEvent;
import co.jalvanor.ll.event.VpnNameEvent;
import co.jalvanor.ll.model.ServerDao;

import com.softevolution.vpning.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import loopback.LoopbackServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** RpcService's jobs against the loopback VPN Gate site, OTA server and VPN servers. */
@RunWith(RobolectricTestRunner.class)
public class RpcServiceTest {
    /**
     * up.txt holds a site whose VPN servers answer; down.txt is used where none of them do.
     */
    static final File UP = new File("src/test/resources/loopback/up.txt");
    static final File DOWN = new File("src/test/resources/loopback/down.txt");

    private final Context context = RuntimeEnvironment.getApplication();
    private final AndroidHost host = new AndroidHost(null);
    /**
     * Copy-on-write lists because events and state changes may be appended from threads other than
     * the test's.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private LoopbackServer server;

    @Subscribe
    public void onName(VpnNameEvent e) {
        events.add(e.name);
    }

    @Subscribe
    public void onUpdate(UpdateEvent e) {
        events.add("update");
    }

    @Before
    public void setUp() throws Exception {
        // The running flags are static, so a test stopped early would otherwise leave the next one
        // believing the service is up.
        RpcService.running = false;
        VpnState.setRunning(false);
        VpnState.setState(0);
        VpnState.setListener(states::add);
        Fields.set(null, DomainPool.class, "fallbackEnabled", false);
        // the OTA store keeps its values and the first test's prefs in statics
        Fields.set(null, app.ota.ConfigStore.class, "cache", new java.util.HashMap<String, String>());
        Fields.set(null, app.ota.ConfigStore.class, "paramPrefs", null);
        Fields.set(null, app.ota.ConfigStore.class, "configPrefs", null);
        // Registers only after the reset, so no event from the resets reaches the lists.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        VpnState.setListener(null);
        if (RpcService.isRunning()) {
            RpcService.stopVpn(context);
        }
        // Waits up to 5 s for the service to be gone, even when no stop was needed, so the next
        // test cannot find it still running.
        host.runUntil(() -> !host.isServiceRunning(RpcService.class), 5000);
        if (server != null) {
            // Stopping the server here frees it before the next test starts its own.
            server.stop();
        }
    }

    /** Runs until the service has done its job and stopped. */
    private boolean stopped(long millis) {
        // Both the static flag and the service itself must be down: the flag alone could clear
        // before the service has finished stopping.
        return host.runUntil(() -> !RpcService.isRunning() && !host.isServiceRunning(RpcService.class), millis);
    }

    /**
     * Counts ActivityTracker lines starting with "event=<name>," that also contain param. The
     * comma keeps an event whose name merely begins with <name> from being counted.
     */
    private static long events(String name, String param) {
        return ShadowLog.getLogsForTag("ActivityTracker").stream()
                .filter(l -> l.msg.startsWith("event=" + name + ",") && l.msg.contains(param)).count();
    }

    @Test
    public void connectsFetchingThenFromStoreAndDisconnects() throws Exception {
        server = LoopbackServer.start(null, UP);
        ByteArrayOutputStream requests = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Copies everything written to System.out into requests while still echoing it, so the
        // test can see request lines such as "GET /en/".
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                requests.write(b);
            }
        }, true));
        try {
            RpcService.connect(context, "JP");
            // States must arrive in the order 1, 2, 3 with nothing in between.
            assertTrue(host.runUntil(() -> VpnState.getState() == 3, 30000));
            assertEquals(Arrays.asList(1, 2, 3), states);
            assertTrue(requests.toString().contains("GET /en/ "));
            // the list is filtered to JP and every JP config is stored through LlProvider
            assertEquals(5, ServerDao.countServers(context, "JP"));
            assertEquals(0, ServerDao.countServers(context, "US"));
            // Exactly one VpnNameEvent is posted, named country_host:port for the server that
            // connected.
            assertEquals(1, events.size());
            assertTrue(events.get(0), events.get(0).startsWith("JP_127.0.0.1:2130"));
            assertEquals(1, events("SetupVpn", "result=success"));

            RpcService.stopVpn(context);
            assertTrue(host.runUntil(() -> !host.isServiceRunning(RpcService.class), 5000));
            assertEquals(0, VpnState.getState());
            // Stopping logs one VpnLast event for the country that was connected.
            assertEquals(1, events("VpnLast", "country=JP"));

            // more than min_server_count stored: no list is fetched; the best one's config can't
            // be read, so it is dropped and the next one connects
            ContentValues values = new ContentValues();
            values.put("ovpn", "client");
            context.getContentResolver().update(ServerDao.ServerUri.getServerUri(
                    ServerDao.findServer(context, "JP").id), values, null, null);
            // Clears the captured output so the check below sees only the second connect's
            // requests.
            requests.reset();
            RpcService.connect(context, "JP");
            assertTrue(host.runUntil(() -> VpnState.getState() == 3, 30000));
            assertFalse(requests.toString(), requests.toString().contains("/en/"));
            // Five stored JP rows drop to four once the unreadable one is removed.
            assertEquals(4, ServerDao.countServers(context, "JP"));
            // The count is cumulative, so 2 means the second connect succeeded as well.
            assertEquals(2, events("SetupVpn", "result=success"));
        } finally {
            // Restores the real System.out even if an assertion fails.
            System.setOut(out);
        }
    }

    @Test
    public void dropsServersThatDoNotAnswerUntilNoneIsLeft() throws Exception {
        server = LoopbackServer.start(null, DOWN);
        RpcService.connect(context, "KR");
        // each try waits 7 s of app time for an answer before the server is dropped
        assertTrue(stopped(40000));
        // Both KR servers are tried and each is reported once by name.
        assertEquals(new HashSet<>(Arrays.asList("KR_127.0.0.1:21311", "KR_127.0.0.1:21312")),
                new HashSet<>(events));
        assertEquals(2, events.size());
        // Every server that failed to answer is deleted, so none remains for KR.
        assertEquals(0, ServerDao.countServers(context, "KR"));
        // each try is logged as failed ("No Servers." once more)
        assertTrue(events("SetupVpn", "result=fail") >= 2);
        assertEquals(0, events("SetupVpn", "result=success"));
        assertEquals(0, VpnState.getState());
    }

    @Test
    public void updatesCountriesAndReportsWhenEveryHostFails() throws Exception {
        server = LoopbackServer.start(null, UP);
        RpcService.updateCountries(context);
        assertTrue(stopped(20000));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals(new HashSet<>(Arrays.asList("JP", "US")),
                new HashSet<>(Arrays.asList(prefs.getString("countries", "").split(","))));
        // A successful update records when it happened.
        assertTrue(prefs.getLong("country_last_update", 0) > 0);
        assertEquals(Arrays.asList("update"), events);
        // No toast on success; the failure toast is checked below.
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the server stopped every host refuses, so the update fails.
        server.stop();
        server = null;
        events.clear();
        RpcService.updateCountries(context);
        assertTrue(stopped(20000));
        // The states list is printed if the assertion fails; the failure passes through state 4.
        assertTrue(states.toString(), states.contains(4));
        assertEquals(context.getString(R.string.message_update_country_failure), ShadowToast.getTextOfLatestToast());
        // The UpdateEvent is posted on failure too, once.
        assertEquals(Arrays.asList("update"), events);
    }

    @Test
    public void otaGateServesWhenTheDefaultHostIsBlocked() throws Exception {
        server = LoopbackServer.start(null, UP);
        OtaHelper.checkForOtaUpdate(context);
        // Waits up to 10 s for the OTA check to store a non-empty gate.
        assertTrue(host.runUntil(() -> !OtaHelper.getGate(context).isEmpty(), 10000));
        assertEquals("gate1.example.net|gate2.example.net", OtaHelper.getGate(context));
        Map<String, ?> params = context.getSharedPreferences(
                "jalvanor.ota.param_" + context.getPackageName(), Context.MODE_PRIVATE).getAll();
        assertEquals("gate1.example.net|gate2.example.net", params.get("gate"));
        assertEquals("6", context.getSharedPreferences("jalvanor.ota.config_" + context.getPackageName(),
                Context.MODE_PRIVATE).getString("o_c_i", null)); // up.txt's check_interval

        // www.vpngate.net (127.0.0.1) refuses; the gate hosts (127.0.0.2) answer
        server.stop();
        server = LoopbackServer.start("127.0.0.2", UP);
        // Before this update, the default host still leads the list.
        assertEquals(DomainPool.getDefaultHost(), DomainPool.getHosts()[0]);
        RpcService.updateCountries(context);
        assertTrue(stopped(20000));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getString("countries", "").isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
        String[] hosts = DomainPool.getHosts();
        assertEquals(3, hosts.length);
        // After the default host refused, it sits last behind the two gates, as it does after
        // enableFallback.
        assertEquals(DomainPool.getDefaultHost(), hosts[2]);
    }
}
