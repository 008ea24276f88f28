/*
 * Robolectric tests for how screens react to losing the network. setOnline swaps the active
 * network between none and a connected Wi-Fi network. A CONNECTIVITY_ACTION broadcast, followed by
 * idling the main looper, delivers the change to registered receivers. The tests check that the
 * country list opens the wait screen when offline. They also check that the wait screen offers
 * Wi-Fi settings and closes once the network returns.
 */
package co.jalvanor.vpn.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import co.jalvanor.ll.model.CountryPrefs;

import com.softevolution.vpning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system connectivity manager, so the active network can be set directly.
     */
    private final ShadowConnectivityManager connectivity =
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));

    /**
     * Offline is modelled as no active network at all; online is a connected Wi-Fi network.
     */
    private void setOnline(boolean online) {
        connectivity.setActiveNetworkInfo(!online ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    @Test
    public void offlineResumeOpensTheWaitScreenOnceThenCloses() {
        // A saved list means the screen needs no update when it opens.
        CountryPrefs.saveCountries(app, new String[] {"US"});
        setOnline(false);
        // setup() runs the activity up to resume, and while offline that starts the wait screen.
        ActivityController<CountryListActivity> countries = Robolectric.buildActivity(CountryListActivity.class).setup();
        Intent wait = shadowOf(countries.get()).getNextStartedActivity();
        assertEquals(WaitNetworkActivity.class.getName(), wait.getComponent().getClassName());
        assertFalse(countries.get().isFinishing());

        // On the next resume the wait screen is not opened again; the list finishes instead.
        countries.pause().resume();
        assertNull(shadowOf(countries.get()).getNextStartedActivity());
        assertTrue(countries.get().isFinishing());
    }

    @Test
    public void onlineScreenOpensTheWaitScreenWhenTheNetworkDrops() {
        CountryPrefs.saveCountries(app, new String[] {"US"});
        // No network is set here, so Robolectric's default connected network is active and no wait
        // screen opens.
        ActivityController<CountryListActivity> countries = Robolectric.buildActivity(CountryListActivity.class).setup();
        assertNull(shadowOf(countries.get()).getNextStartedActivity());
        setOnline(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the queued broadcast delivery so the receiver reacts before the assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(WaitNetworkActivity.class.getName(),
                shadowOf(countries.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void waitScreenShowsSettingsWhileOfflineAndClosesOnNetwork() {
        setOnline(false);
        ActivityController<WaitNetworkActivity> wait = Robolectric.buildActivity(WaitNetworkActivity.class).setup();
        WaitNetworkActivity activity = wait.get();
        // The reason text says the screen is waiting for an internet connection.
        assertEquals(app.getString(R.string.wait_inet),
                ((TextView) activity.findViewById(R.id.text_block_reason)).getText().toString());
        View settings = activity.findViewById(R.id.btn_network_settings);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // A change that leaves the device offline keeps the wait screen open.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Once a network is active, the next broadcast closes the wait screen.
        assertTrue(activity.isFinishing());

        // opened while online, the screen has no settings button
        View button = Robolectric.buildActivity(WaitNetworkActivity.class).setup().get()
                .findViewById(R.id.btn_network_settings);
        // The default network is online, so this second screen hides the settings button.
        assertEquals(View.GONE, button.getVisibility());
    }
}
