/*
 * Counts every rating request in private preferences and opens ReviewActivity only when the
 * updated count hits a milestone and requests haven't been disabled. show() must reload the
 * preferences before the count is bumped and checked. disableRequest() sets a flag that stops all
 * later screens, while the count keeps rising.
 */
package de.blinkt.openvpn.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class RateActivityHelper {

    private static final String KEY_SHOW_REQUEST_COUNT = "KEY_SHOW_REQUEST_COUNT";
    private static final String KEY_SHOW_REQUEST_ALLOWED = "KEY_SHOW_REQUEST_ALLOWED";
    /**
     * Reassigned on each public entry, so the private helpers assume show() or disableRequest()
     * ran first.
     */
    private static SharedPreferences sharedPreferences;

    public static void show(Activity activity) {
        initializeSharedPreferences(activity);
        increaseShowRequestCount();
        if (canShow()) {
            showRateActivity(activity);
        }
    }

    private static void showRateActivity(Activity activity) {
        Intent intent = new Intent(activity, ReviewActivity.class);
        activity.startActivity(intent);
    }

    private static void initializeSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("RateActivityHelper", Context.MODE_PRIVATE);
    }

    private static void increaseShowRequestCount() {
        int count = getShowRequestCount();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Pre-increment stores the new value, and apply() updates the in-memory preferences at
        // once, so canShow() right after reads it.
        editor.putInt(KEY_SHOW_REQUEST_COUNT, ++count);
        editor.apply();
    }

    private static int getShowRequestCount() {
        return sharedPreferences.getInt(KEY_SHOW_REQUEST_COUNT, 0);
    }

    private static boolean canShow() {
        if (!isRequestAllowed())
            return false;
        int showRequestCount = getShowRequestCount();
        ArrayList<Integer> milestones = new ArrayList<>();
        milestones.add(1);
        milestones.add(10);
        milestones.add(25);
        milestones.add(50);
        milestones.add(75);
        milestones.add(100);
        // Example: calls 1, 10, 25, 50, 75 and 100 open the screen, while call 2 or 101 returns
        // false; past 100 it never shows again.
        if (milestones.contains(showRequestCount))
            return true;
        else
            return false;
    }

    public static void disableRequest(Activity activity) {
        initializeSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_SHOW_REQUEST_ALLOWED, false);
        editor.apply();
    }

    private static boolean isRequestAllowed() {
        return sharedPreferences.getBoolean(KEY_SHOW_REQUEST_ALLOWED, true);
    }
}
