/*
 * Singleton that keeps one record of nine long counters as a comma-separated string under
 * "ad_history", in a private preferences file named "splash_ad_" plus the package name. getHistory
 * parses that string once and caches the object; callers change its public fields and then call
 * saveHistory, which writes the whole record back. The field order in toString and in getHistory's
 * parsing must match, or values land in the wrong fields.
 */
package co.jalvanor.ll.cache;

import android.content.Context;
import android.content.SharedPreferences;

import co.jalvanor.ll.EasyApp;

import java.util.Locale;

public final class SplashAdHistory {
    private SplashAdHistory() {

    }

    public static final class InstanceHolder {
        private static final SplashAdHistory INSTANCE = new SplashAdHistory();

        public static SplashAdHistory getInstance() {
            return INSTANCE;
        }
    }

    private SharedPreferences prefs;

    /**
     * The preferences are opened with the first context passed and reused for every later call.
     */
    private SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("splash_ad_" + context.getPackageName(), Context.MODE_PRIVATE);
        }

        return prefs;
    }

    public static final class AdHistoryRecord {
        public long firstSeen;
        public long loadCount;
        public long clickTime;
        public long showTime;
        public long lastLoadTime;
        public long failCount;
        public long dayCount;
        public long dayStart;
        public long impressionCount;

        private AdHistoryRecord() {
        }

        @Override
        public final String toString() {
            // Locale.US keeps the digits ASCII so Long.parseLong can read them back; a record with
            // loadCount 3 and all other fields 0 is written as "0,3,0,0,0,0,0,0,0".
            return String.format(Locale.US, "%d,%d,%d,%d,%d,%d,%d,%d,%d",
                    firstSeen, loadCount, clickTime, showTime,
                    lastLoadTime, failCount, dayCount, dayStart, impressionCount);
        }

        static long parseField(String[] arr, int idx) {
            // A null array or an index past its end gives 0, so a saved string with fewer fields
            // loads the missing ones as 0; a non-numeric field throws NumberFormatException.
            return arr != null && idx < arr.length ? Long.parseLong(arr[idx]) : 0;
        }
    }

    private AdHistoryRecord history;

    public final AdHistoryRecord getHistory() {
        if (history == null) {
            history = new AdHistoryRecord();
            String[] fields = null;
            String saved = getPrefs(EasyApp.getAppContext()).getString("ad_history", null);
            // With nothing saved, fields stays null and every counter starts at 0.
            if (saved != null) {
                fields = saved.split(",");
            }
            history.firstSeen = AdHistoryRecord.parseField(fields, 0);
            history.loadCount = AdHistoryRecord.parseField(fields, 1);
            history.clickTime = AdHistoryRecord.parseField(fields, 2);
            history.showTime = AdHistoryRecord.parseField(fields, 3);
            history.lastLoadTime = AdHistoryRecord.parseField(fields, 4);
            history.failCount = AdHistoryRecord.parseField(fields, 5);
            history.dayCount = AdHistoryRecord.parseField(fields, 6);
            history.dayStart = AdHistoryRecord.parseField(fields, 7);
            history.impressionCount = AdHistoryRecord.parseField(fields, 8);
        }

        return history;
    }

    public final void saveHistory() {
        AdHistoryRecord history = getHistory();
        getPrefs(EasyApp.getAppContext()).edit()
                .putString("ad_history", history.toString())
                .apply();
    }
}
