package co.jalvanor.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Records events and page views in the log (tag "ActivityTracker"); there is no analytics server.
 */
public final class ActivityTracker {
    private static final String TAG = "ActivityTracker";

    private ActivityTracker() {
    }

    public static void logEvent(Context context, String name) {
        Log.i(TAG, "event=" + name);
    }

    public static void logEvent(Context context, String name, Map<String, String> params) {
        Log.i(TAG, "event=" + name + ", params=" + params);
    }

    public static void logEvent(Context context, String name, Map<String, String> params, int value) {
        Log.i(TAG, "event=" + name + ", params=" + params + ", value=" + value);
    }

    public static void pageStarted(String name) {
        Log.i(TAG, "pageStarted=" + name);
    }

    public static void pageEnded(String name) {
        Log.i(TAG, "pageEnded=" + name);
    }

    public static void activityResumed(Activity activity) {
        Log.i(TAG, "activityResumed=" + activity.getClass().getName());
    }

    public static void activityPaused(Activity activity) {
        Log.i(TAG, "activityPaused=" + activity.getClass().getName());
    }
}
