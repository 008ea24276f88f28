/*
 * Static helpers over the default shared preferences. They read the install time, save the country
 * list as one comma-joined string along with the time it was saved, and format that time for
 * display.
 */
package co.jalvanor.ll.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Preference helpers for country data.
 */
public final class CountryPrefs {
    /**
     * Holds the last string saved by saveCountries in this process, or null until then.
     */
    public static String countriesCache = null;

    public static long getInstallTime(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        long installTime = 0;

        try {
            // Returns 0 when the key is missing, and also when it holds a value that is not a
            // long, because that exception is swallowed.
            installTime = prefs.getLong("install_time", 0);
        } catch (Exception ignore) {
        }

        return installTime;
    }

    public static void saveCountries(Context context, String[] countries) {
        StringBuilder builder = new StringBuilder();

        final int totalCount = countries.length;

        // Commas go only between items, so US and DE give US,DE and an empty array gives an empty
        // string.
        for (int i = 0; i < totalCount; i++) {
            builder.append(countries[i]);
            if (i != totalCount - 1) {
                builder.append(",");
            }
        }

        String joinedCountries = builder.toString();
        countriesCache = joinedCountries;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // apply writes in the background, while the in-memory cache is already updated.
        prefs.edit()
                .putString("countries", joinedCountries)
                .putLong("country_last_update", System.currentTimeMillis())
                .apply();
    }

    public static String getLastUpdateText(Context context) {
        long lastUpdateTime = 0;

        try {
            lastUpdateTime = PreferenceManager.getDefaultSharedPreferences(context)
                    .getLong("country_last_update", 0);
        } catch (Exception ignore) {
        }

        // Zero means the list was never saved and yields an empty string. Otherwise the result is
        // the time, then the date, in the device's formats.
        if (lastUpdateTime != 0) {
            Date lastUpdateDate = new Date(lastUpdateTime);
            String dateStr = DateFormat.getDateFormat(context).format(lastUpdateDate);
            String timeStr = DateFormat.getTimeFormat(context).format(lastUpdateDate);

            return timeStr + ", " + dateStr;
        }

        return "";
    }
}
