package co.jalvanor.ll;

import android.util.Log;

public final class AppLog {

    private AppLog() {
    }

    public static void log(String tag, String message) {
        // Debug level, under the tag the caller passes.
        Log.d(tag, message);
    }
}
