/*
 * Robolectric tests for the country picker. Each test starts from a fresh model singleton and a
 * saved list of two countries. The picker shows an "All countries" row first, then the saved
 * countries. A tap stores the choice, returns RESULT_OK and writes a history file that the next
 * open reads back. A filter menu item toggles a stored flag that lists every known country, and a
 * refresh item runs the update service while an action-view spinner shows.
 */
package co.jalvanor.vpn.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.jalvanor.host.AndroidHost;
import co.jalvanor.host.Fields;
import co.jalvanor.ll.core.RpcService;
import co.jalvanor.ll.model.CountryListModel;
import co.jalvanor.ll.model.CountryPrefs;

import com.softevolution.vpning.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountryListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Also called from inside a test to simulate a fresh process before reopening the screen.
     */
    @Before
    public void setUp() throws Exception {
        // the model is a singleton bound to the application of the test that made it
        Fields.set(null, CountryListModel.class, "instance", null);
        // what the update-countries job saves (with the update time)
        CountryPrefs.saveCountries(app, new String[] {"US", "JP"});
    }

    /**
     * Launches the picker and waits until a country row follows the "All countries" row. The
     * wait's result is not asserted here; the callers' row-count checks catch a list that never
     * filled.
     */
    private AndroidHost open() {
        AndroidHost host = AndroidHost.launch(CountryListActivity.class);
        ListView list = host.top.findViewById(android.R.id.list);
        host.runUntil(() -> list.getCount() > 1, 3000);
        return host;
    }

    /**
     * Builds a row straight from the adapter with no recycled view, so it does not depend on the
     * list having been laid out.
     */
    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(android.R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void choosingACountryStoresItAndReturnsOk() throws Exception {
        // With JP as the last chosen country, its row is checked and drawn in white.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("last_chosen_country_code", "JP").commit();
        AndroidHost host = open();
        Activity activity = host.top;
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(CountryPrefs.getLastUpdateText(app),
                ((TextView) activity.findViewById(R.id.text_time)).getText().toString());
        // The three rows are "All countries", Japan and United States.
        assertEquals(3, list.getCount());
        assertEquals("All countries", title(row(activity, 0)));
        assertEquals("Japan", title(row(activity, 1)));
        assertEquals(Color.WHITE, ((TextView) row(activity, 1).findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.checkbox).getVisibility());
        // Only the last chosen country shows its checkbox.
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.checkbox).getVisibility());

        View us = row(activity, 2);
        // Position 2 is the US row; its id is passed as 2 as well.
        list.performItemClick(us, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals("US", CountryListModel.getLastChosenCountryCode(app));
        File history = new File(app.getFilesDir(), "country_chooser_model_history.xml");
        // The history file is written off the main thread, so its appearance is awaited.
        assertTrue(host.runUntil(() -> history.exists(), 2000));
        // Gives the write time to finish before the file is read; the file can exist before its
        // contents are complete.
        host.run(200);
        assertTrue(new String(Files.readAllBytes(history.toPath())).contains("country_code=\"US\""));

        // read back by the next open: the chosen country comes first
        setUp();
        host = open();
        activity = host.top;
        Activity second = activity;
        // After choosing US, United States moves up to row 1.
        assertTrue(host.runUntil(() -> title(row(second, 1)).equals("United States"), 2000));
        list = activity.findViewById(android.R.id.list);
        list.performItemClick(row(activity, 0), 0, 0);
        // The "All countries" row stores an empty code rather than a country.
        assertEquals("", CountryListModel.getLastChosenCountryCode(app));
    }

    @Test
    public void filterMenuShowsUnavailableCountriesInGreyAndIsKept() {
        Activity activity = open().top;
        ListView list = activity.findViewById(android.R.id.list);
        shadowOf(activity).clickMenuItem(R.id.menu_filter);
        // More than 200 rows means every known country is listed, not just the two saved ones.
        assertTrue(list.getCount() > 200);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("country_show_all", false));
        assertEquals("Afghanistan", title(row(activity, 1)));
        assertEquals(Color.GRAY, ((TextView) row(activity, 1).findViewById(R.id.title)).getCurrentTextColor());

        // A new open reads the stored flag and lists every country again; tapping the menu item a
        // second time turns the flag off, leaving the three rows.
        activity = open().top;
        assertTrue(((ListView) activity.findViewById(android.R.id.list)).getCount() > 200);
        shadowOf(activity).clickMenuItem(R.id.menu_filter);
        assertEquals(3, ((ListView) activity.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void firstOpenAndRefreshRunTheUpdateWithItsSpinner() throws Exception {
        // Clears a running flag that an earlier test in this process may have left set, so the
        // update can start.
        Fields.set(null, RpcService.class, "running", false);
        // With no stored update time, opening the screen starts the update by itself.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("country_last_update").commit();
        AndroidHost host = AndroidHost.launch(CountryListActivity.class);
        // no update time yet and a network: the list is fetched by itself
        Intent update = shadowOf(app).peekNextStartedService();
        // The service is started with NEW_ACTION 3, and the refresh item below sends the same
        // value.
        assertEquals(3, update.getIntExtra("NEW_ACTION", -1));
        MenuItem refresh = shadowOf(host.top).getOptionsMenu().findItem(R.id.menu_refresh);
        // While the update runs, the refresh item shows an action view as its spinner.
        assertNotNull(refresh.getActionView());
        // the job ends (no site answers here) with UpdateEvent: the spinner goes, the time shows
        assertTrue(host.runUntil(() -> !RpcService.isRunning() && refresh.getActionView() == null, 20000));
        assertEquals(CountryPrefs.getLastUpdateText(app),
                ((TextView) host.top.findViewById(R.id.text_time)).getText().toString());

        shadowOf(host.top).clickMenuItem(R.id.menu_refresh);
        // A manual refresh starts the same update and brings the spinner back.
        assertEquals(3, shadowOf(app).getNextStartedService().getIntExtra("NEW_ACTION", -1));
        assertNotNull(refresh.getActionView());
    }
}
