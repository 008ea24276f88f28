/*
 * Checks that the splash ad history singleton reads its comma-separated record from the preference
 * file in a fixed field order and fills absent fields with zero. It also checks that all nine
 * fields are written back in that order. reread nulls the cached record and preference handle so
 * getHistory goes back to storage instead of returning the object in memory.
 */
package co.jalvanor.ll.cache;

import android.content.Context;
import android.content.SharedPreferences;

import co.jalvanor.host.Fields;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SplashAdHistoryTest {

    /** Forgets the record and the preferences, so others start from their own. */
    private static void forget(SplashAdHistory h) throws Exception {
        // With both fields null, the next getHistory must reopen the preferences and parse the
        // stored string again.
        for (String name : new String[]{"history", "prefs"}) {
            Fields.set(h, SplashAdHistory.class, name, null);
        }
    }

    private static SplashAdHistory.AdHistoryRecord reread(SplashAdHistory h) throws Exception {
        forget(h);
        return h.getHistory();
    }

    @Test
    public void historyStringKeepsFieldOrder() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = c.getSharedPreferences("splash_ad_" + c.getPackageName(), Context.MODE_PRIVATE);
        // Only two values are stored, so they land in the first two fields: firstSeen=5 and
        // loadCount=6. Every later field stays 0.
        prefs.edit().putString("ad_history", "5,6").commit();
        SplashAdHistory h = SplashAdHistory.InstanceHolder.getInstance();
        SplashAdHistory.AdHistoryRecord r = reread(h);
        assertEquals(5, r.firstSeen);
        assertEquals(6, r.loadCount);
        assertEquals(0, r.clickTime);
        assertEquals(0, r.impressionCount);

        r.clickTime = 3;
        r.showTime = 4;
        r.lastLoadTime = 5;
        r.failCount = 6;
        r.dayCount = 7;
        r.dayStart = 8;
        r.impressionCount = 9;
        h.saveHistory();
        // The written order is firstSeen, loadCount, clickTime, showTime, lastLoadTime, failCount,
        // dayCount, dayStart, impressionCount.
        assertEquals("5,6,3,4,5,6,7,8,9", prefs.getString("ad_history", null));
        r = reread(h);
        assertEquals(7, r.dayCount);
        assertEquals(8, r.dayStart);
        assertEquals(9, r.impressionCount);
        // Drops this record from the singleton so another test starts from its own preferences.
        forget(h);
    }
}
