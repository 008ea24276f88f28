/*
 * Drives the whole home flow across activities against a local loopback server. The flow goes
 * splash to home, opens the country list, picks the US, connects, disconnects, then opens the
 * About and Share screens. A text watcher on the connect label records each distinct label, so the
 * state sequence can be checked in order at the end. host.top is reset to the home screen before
 * each navigation so the wait can spot the next screen. The server is stopped in a finally block
 * even when an assertion fails.
 */
package co.jalvanor.vpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.jalvanor.host.AndroidHost;
import co.jalvanor.host.Fields;
import co.jalvanor.ll.core.RpcService;
import co.jalvanor.ll.core.VpnState;
import co.jalvanor.ll.model.CountryListModel;
import co.jalvanor.ll.net.CountryData;

import com.softevolution.vpning.R;

import de.blinkt.openvpn.core.AdmobHelperSplash;
import de.blinkt.openvpn.core.VpnStateServiceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loopback.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen driven as a person would, against the loopback stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeFlowTest {

    @Test
    public void connectPickCountryDisconnectAboutShare() throws Exception {
        // statics an earlier test in this process may have left behind
        Fields.set(null, RpcService.class, "running", false);
        // The model singleton is cleared so the list loads against this test's application.
        Fields.set(null, CountryListModel.class, "instance", null);
        // Keeps a pending splash ad from showing and holding up the hand-over to the home screen.
        Fields.set(null, AdmobHelperSplash.class, "canShow", false);
        // State 0 is the disconnected state that the label sequence starts from.
        VpnState.setState(0);
        // Serves the responses in up.txt; it must be stopped whatever the outcome, so the flow
        // runs inside try/finally.
        LoopbackServer server = LoopbackServer.start(null, new File("src/test/resources/loopback/up.txt"));
        try {
            AndroidHost host = AndroidHost.launch(MainActivity.class);
            // the splash hands over; the home screen fetches the country list once
            assertTrue(host.runUntil(() -> host.top instanceof HomeActivity && !RpcService.isRunning(), 30000));
            HomeActivity home = (HomeActivity) host.top;
            TextView label = home.findViewById(R.id.txtConnectButton);
            // Seeded with the current label, so the first entry is the label shown before any
            // state change.
            List<String> shown = new ArrayList<>(Arrays.asList(label.getText().toString()));
            label.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // Only a label different from the last one recorded is added, so setting the
                    // same text again leaves no duplicate in the sequence.
                    if (!s.toString().equals(shown.get(shown.size() - 1))) {
                        shown.add(s.toString());
                    }
                }
            });

            // the country button opens the list; a row tap returns RESULT_OK
            Button country = home.findViewById(R.id.btn_country);
            country.performClick();
            assertTrue(host.runUntil(() -> host.top instanceof CountryListActivity, 3000));
            ListView list = host.top.findViewById(android.R.id.list);
            // The wait needs a position above 0 because row 0 is not a country; position returns
            // -1 while the adapter is missing or the US row is absent.
            assertTrue(host.runUntil(() -> position(list.getAdapter(), "US") > 0, 5000));
            int us = position(list.getAdapter(), "US");
            list.performItemClick(list.getAdapter().getView(us, null, list), us, us);
            assertTrue(host.top.isFinishing());
            // Robolectric does not pass the finished list's result back to the home screen, so it
            // is delivered by hand.
            shadowOf(home).receiveResult(new Intent(home, CountryListActivity.class), Activity.RESULT_OK, null);
            // The list has finished, so the host is pointed back at the home screen.
            host.top = home;
            host.run(200);
            // The country button now shows the chosen country's name.
            assertEquals(CountryData.getCountryName("US"), country.getText().toString());

            // connect goes to the chosen country, whose VPN name shows in the title
            home.findViewById(R.id.btn_connect).performClick();
            assertTrue(host.runUntil(VpnState::isConnected, 30000));
            // The title is the failure message, so a wrong title shows up in the report.
            assertTrue(home.getTitle().toString(), home.getTitle().toString().startsWith("US_127.0.0.1:"));

            // Tapping the label while connected disconnects the VPN.
            label.performClick();
            assertTrue(host.runUntil(() -> VpnState.getState() == 0 && !RpcService.isRunning(), 5000));
            // Each state shows once and in this order: disconnected, searching, connecting,
            // connected, then disconnected again.
            assertEquals(Arrays.asList(home.getString(R.string.dso_disconnected), home.getString(R.string.dso_searching),
                    home.getString(R.string.dso_connecting), home.getString(R.string.dso_connected),
                    home.getString(R.string.dso_disconnected)), shown);

            host.top = home;
            // clickMenuItem returns true only when the item was handled.
            assertTrue(shadowOf(home).clickMenuItem(R.id.menu_about));
            assertTrue(host.runUntil(() -> host.top instanceof AboutActivity, 1000));
            host.top = home;
            home.findViewById(R.id.lnlShareBar).performClick();
            assertTrue(host.runUntil(() -> host.top instanceof ShareActivity, 1000));
            // a screen without the state views is not drawn on
            VpnStateServiceHelper.setActivity(host.top);
            // Updates with state 3 while the Share screen is on top, and must not fail there.
            VpnStateServiceHelper.check(3);
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the first row whose CountryItem code matches, or -1 when the adapter is null or no
     * row matches.
     */
    private static int position(ListAdapter adapter, String code) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (code.equals(((CountryData.CountryItem) adapter.getItem(i)).code)) {
                return i;
            }
        }
        return -1;
    }
}
