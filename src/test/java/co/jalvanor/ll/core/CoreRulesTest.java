/*
 * Checks core rules without a network. It covers parsing the server list page into ServerEntry
 * rows, picking a config link from a server's page, the order of hosts DomainPool returns, and
 * VpnState telling its listener only about changes. ConfigStore's cache and preferences,
 * DomainPool's fallback flag and VpnState's listener and state are static. resetStatics therefore
 * clears them around every test so no test inherits another's values.
 */
package co.jalvanor.ll.core;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ota.ConfigStore;
import co.jalvanor.host.Fields;
import co.jalvanor.ll.core.server.ServerEntry;
import co.jalvanor.ll.model.ServerList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Both annotations make the reset run before and after each test.
     */
    @Before
    @After
    @SuppressWarnings("unchecked")
    public void resetStatics() throws Exception {
        ((Map<String, String>) Fields.get(null, ConfigStore.class, "cache")).clear();
        Fields.set(null, ConfigStore.class, "paramPrefs", null);
        Fields.set(null, DomainPool.class, "fallbackEnabled", false);
        VpnState.setListener(null);
        // The listener is cleared first, so this reset to 0 is not reported to anyone.
        VpnState.setState(0);
    }

    /**
     * Wraps the HTML as the body of a response, in the form parseNetworkResponse takes.
     */
    private static NetworkResponse page(String html) {
        return new NetworkResponse(html.getBytes());
    }

    /**
     * Builds one row in the layout the parser reads: a flag image whose file name gives the
     * country, the IP in a span, and a do_openvpn.aspx link whose query, with &amp; left escaped,
     * becomes ovpnData.
     */
    private static String row(String flag, String ip, String query) {
        return "<tr><td class='vg_table_row_0' style='x'><img src='../images/flags/" + flag
                + ".png' width='32' /><br>x</td><td class='vg_table_row_0'><span style='font-size: 10pt;'>"
                + ip + "</span></td><td class='vg_table_row_0'><a href='do_openvpn.aspx?" + query
                + "'><img src='../images/openvpn.png' /><br><b>OpenVPN</b></a></td></tr>\n";
    }

    @Test
    public void serverListPageParsesRowsInOrder() {
        ServerListRequest request = new ServerListRequest("https://h/", null, null);
        // The middle row has neither a flag nor a link, so only two entries come out.
        Response<ServerList> r = request.parseNetworkResponse(page("<table>\n"
                + row("jp", "1.2.3.4", "sid=1&amp;ip=1.2.3.4&amp;port=1194")
                + "<tr><td class='vg_table_row_1'>no flag, no link</td></tr>\n"
                + row("De", "5.6.7.8", "sid=2&amp;ip=5.6.7.8&amp;port=443") + "</table>"));
        assertTrue(r.isSuccess());
        assertEquals(2, r.result.size());
        ServerEntry jp = r.result.get(0), de = r.result.get(1);
        // The country is upper-cased from the flag's file name, so "De" becomes "DE" further down.
        assertEquals("JP", jp.country);
        assertEquals("1.2.3.4", jp.ip);
        assertEquals("sid=1&amp;ip=1.2.3.4&amp;port=1194", jp.ovpnData);
        // Score follows row order (0 for the first entry, 1 for the second). Port and proto stay 0
        // because no config link has been chosen yet.
        assertEquals(0, jp.score);
        assertEquals(0, jp.port);
        assertEquals(0, jp.proto);
        assertEquals("DE", de.country);
        assertEquals(1, de.score);
        // a page without rows is still a success, with an empty list
        Response<ServerList> empty = request.parseNetworkResponse(page("<html>maintenance</html>"));
        // A page without rows still parses as a success, with an empty list.
        assertTrue(empty.isSuccess());
        assertTrue(empty.result.isEmpty());
    }

    @Test
    public void configPageChoosesALinkAndFailsWithoutOne() {
        // nothing listens on port 1, so the fetch of the chosen link fails at once
        ServerEntry entry = new ServerEntry("JP", "1.2.3.4", 0, 0, 0, "sid=1");
        ConfigDownloadRequest request = new ConfigDownloadRequest("http://127.0.0.1:1", entry, null, null);
        // A page with no openvpn_download link is a failure without any fetch.
        assertFalse(request.parseNetworkResponse(page("<html><a href='/x.aspx'>none</a></html>")).isSuccess());
        Response<String> r = request.parseNetworkResponse(page("<ul>\n"
                + "<li><a href=\"/common/openvpn_download.aspx?sid=1&amp;udp=1&amp;host=vpn.example.org&amp;port=1&amp;/a.ovpn\">A</a></li>\n"
                + "<li><a href=\"/common/openvpn_download.aspx?sid=1&amp;tcp=1&amp;host=1.2.3.4&amp;port=995&amp;/b.ovpn\">B</a></li>\n"
                + "</ul>"));
        assertFalse(r.isSuccess());
        assertEquals(995, entry.port); // the page's links reached the selector
        assertNull(entry.config);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void hostsPutTheDefaultFirstOrLastAfterFallback() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        ((Map<String, String>) Fields.get(null, ConfigStore.class, "cache")).clear();
        Fields.set(null, ConfigStore.class, "paramPrefs", null);
        // The stored gate is a |-separated list, so "g1|g2|g3" yields three extra hosts.
        c.getSharedPreferences("jalvanor.ota.param_" + c.getPackageName(), Context.MODE_PRIVATE)
                .edit().putString("gate", "g1|g2|g3").commit();
        // The default host comes first and the three gates follow in an order the test does not
        // fix, hence the set comparison.
        String[] hosts = DomainPool.getHosts();
        assertEquals(4, hosts.length);
        assertEquals("www.vpngate.net", hosts[0]);
        assertEquals(new HashSet<>(Arrays.asList("g1", "g2", "g3")),
                new HashSet<>(Arrays.asList(hosts).subList(1, 4)));

        // Once fallback is on, the default host moves to the end: the gates fill indexes 0 to 2
        // and the default sits at 3.
        DomainPool.enableFallback();
        hosts = DomainPool.getHosts();
        assertEquals("www.vpngate.net", hosts[3]);
        assertEquals(new HashSet<>(Arrays.asList("g1", "g2", "g3")),
                new HashSet<>(Arrays.asList(hosts).subList(0, 3)));

        // no stored gate: remote config's
        ((Map<String, String>) Fields.get(null, ConfigStore.class, "cache")).clear();
        c.getSharedPreferences("jalvanor.ota.param_" + c.getPackageName(), Context.MODE_PRIVATE)
                .edit().clear().commit();
        FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();
        rc.getString("gate");
        Map<String, String> map = (Map<String, String>) Fields.get(rc, rc.getClass(), "values");
        // Puts a remote value for gate temporarily; finally puts the old value back so other tests
        // see the earlier remote config.
        String old = map.put("gate", "r1|r2");
        try {
            hosts = DomainPool.getHosts();
        } finally {
            map.put("gate", old);
        }
        // Fallback is still on from earlier in this test, so with gates r1 and r2 the default is
        // third, at index 2.
        assertEquals("www.vpngate.net", hosts[2]);
        assertEquals(new HashSet<>(Arrays.asList("r1", "r2")),
                new HashSet<>(Arrays.asList(hosts).subList(0, 2)));
    }

    @Test
    public void stateListenerHearsOnlyChanges() {
        // Starting from 0 makes the first change, to 2, one the listener hears.
        VpnState.setState(0);
        List<Integer> heard = new ArrayList<>();
        VpnState.setListener(heard::add);
        VpnState.setState(2);
        VpnState.setState(3);
        VpnState.setState(3);
        VpnState.setState(0);
        // The repeated setState(3) produces no call, so three values are heard, not four.
        assertEquals(Arrays.asList(2, 3, 0), heard);
    }
}
