/*
 * Exercises ConfigStore's persistence and UpdateChecker's request throttling against real
 * Robolectric shared preferences.
 */
package app.ota;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import co.jalvanor.host.Fields;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before and after each test: it empties the store's cache and nulls its cached
     * preference objects, so no state leaks between tests.
     */
    @Before
    @After
    public void resetStore() throws Exception {
        ConfigStore.cache.clear();
        for (String name : new String[]{"paramPrefs", "configPrefs"}) {
            Fields.set(null, ConfigStore.class, name, null);
        }
    }

    /**
     * Opens the same preference file the store writes to, so the test can check the stored values
     * directly.
     */
    private SharedPreferences prefs(String kind) {
        return context.getSharedPreferences("jalvanor.ota." + kind + "_" + context.getPackageName(),
                Context.MODE_PRIVATE);
    }

    @Test
    public void updateInfoAndConfigReportChanges() {
        // The value "024" is stored as "24" and reads back as the int 24, so the value is
        // normalised.
        assertTrue(ConfigStore.saveUpdateInfo(context, "{\"o_l_u_t\":\"u1\",\"o_c_i\":\"024\"}"));
        assertEquals("24", prefs("config").getString("o_c_i", null));
        assertEquals(24, ConfigStore.getCheckInterval(context));
        // Identical content after normalisation is not a change, so the call returns false.
        assertFalse(ConfigStore.saveUpdateInfo(context, "{\"o_l_u_t\":\"u1\",\"o_c_i\":\"24\"}"));
        assertTrue(ConfigStore.saveUpdateInfo(context, "{\"o_l_u_t\":\"u1\",\"o_c_i\":\"3\"}"));
        // Without "o_l_u_t" the info is rejected: the interval stays 3 and false is returned.
        assertFalse(ConfigStore.saveUpdateInfo(context, "{\"o_c_i\":\"5\"}"));
        assertEquals(3, ConfigStore.getCheckInterval(context));
        assertTrue(ConfigStore.saveUpdateInfo(context, "{\"o_l_u_t\":\"u2\"}"));
        // Empty input saves nothing.
        assertFalse(ConfigStore.saveUpdateInfo(context, ""));

        assertTrue(ConfigStore.saveConfig(context, "{\"gate\":\"a|b\",\"n\":5}"));
        assertEquals("a|b", prefs("param").getString("gate", null));
        // The numeric value "n" is not kept among the params.
        assertFalse(prefs("param").contains("n"));
        // An unchanged "gate" reports no change.
        assertFalse(ConfigStore.saveConfig(context, "{\"gate\":\"a|b\"}"));
        assertTrue(ConfigStore.saveConfig(context, "{\"gate\":\"c\"}"));
        assertEquals("c", ConfigStore.getParamString(context, "gate", ""));
    }

    @Test
    public void checkRequestsOnlyOnceTheIntervalHasPassedOrTheCacheIsInvalidated() throws Exception {
        List<UpdateChecker.Result> failures = new ArrayList<>();
        // With an interval of 2, the loop tries last requests 1 h ago (too recent), 3 h ago (due)
        // and just now, where invalidating the cache forces the request anyway.
        ConfigStore.saveUpdateInfo(context, "{\"o_l_u_t\":\"u\",\"o_c_i\":\"2\"}");
        long hour = 60L * 60L * 1000L;
        for (long ago : new long[]{hour, 3 * hour, 0}) {
            ConfigStore.saveLastRequestTime(context, System.currentTimeMillis() - ago);
            // nothing listens on port 1, so a request fails at once
            UpdateChecker checker = new UpdateChecker(context, "http://127.0.0.1:1");
            if (ago == 0) {
                checker.invalidateCache();
            }
            checker.setListener(new UpdateChecker.Listener() {
                @Override
                public void onFailure(UpdateChecker.Result result) {
                    failures.add(result);
                }

                @Override
                public void onConfigLoaded(UpdateChecker.Config config) {
                    fail("loaded");
                }
            });
            checker.check();
            int before = failures.size();
            // Waits up to 40 × 50 ms = 2 s, idling the main looper so the failure callback posted
            // there can run.
            for (int i = 0; i < 40 && failures.size() == before; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // One hour is inside the interval, so no request and no failure may happen.
            if (ago == hour) {
                assertTrue(failures.isEmpty());
            }
        }
        // Only the 3 h and invalidated runs fail, which gives 2 failures.
        assertEquals(2, failures.size());
        assertEquals(UpdateChecker.Result.NETWORK_ERROR, failures.get(0));
    }
}
