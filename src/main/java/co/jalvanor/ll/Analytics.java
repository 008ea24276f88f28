/*
 * Wraps analytics events: each static method puts its arguments into a small HashMap of string
 * parameters and hands it to ActivityTracker.logEvent under a fixed event name such as "Rating",
 * "pv" or "adAction". Two methods also pass a duration narrowed to int, logClickNotification sends
 * no parameters, and the last three pass the application context rather than the caller's context.
 * The private constructor keeps the class from being instantiated, so it is used only through
 * these static calls.
 */
package co.jalvanor.ll;

import android.content.Context;

import co.jalvanor.tracking.ActivityTracker;

import java.util.HashMap;

public class Analytics {
    private static final String tag = Analytics.class.getSimpleName();

    private Analytics() {

    }

    /**
     * @param action rate later
     */
    public static void logRating(Context context, String action) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("type", action);
        ActivityTracker.logEvent(context, "Rating", params);
    }

    public static void logPageView(Context context, String pageTitle) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("page", pageTitle);
        ActivityTracker.logEvent(context, "pv", params);
    }

    public static void logVpnDisconnect(Context context, String country,
                                 long vpnLastMillis) {
        // The map is sized for the two parameters put below, and "disconn_user" is always "Y" for
        // this event.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("country", country);
        params.put("disconn_user", "Y");
        // The cast keeps only the low 32 bits of vpnLastMillis, so durations above
        // Integer.MAX_VALUE milliseconds (about 24.8 days) wrap: for example 2,147,483,648 becomes
        // -2,147,483,648.
        ActivityTracker.logEvent(context, "VpnLast", params, (int) vpnLastMillis);
    }

    public static void logSetupVpn(Context context, String country, boolean success,
                            long vpnLastMillis) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("country", country);
        params.put("result", success ? "success" : "fail");
        // The same int narrowing as in logVpnDisconnect applies to vpnLastMillis.
        ActivityTracker.logEvent(context, "SetupVpn", params, (int) vpnLastMillis);
    }

    public static void logClickNotification(Context context) {
        ActivityTracker.logEvent(context, "ClickNoti");
    }

    public static void logShortcutClick(Context context, String action) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("which", action);
        ActivityTracker.logEvent(context, "ClickShortcuts", params);
    }

    public static void logAdAction(Context context, String type, String pos, String action) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("type", type);
        params.put("pos", pos);
        params.put("action", action);
        ActivityTracker.logEvent(context, "adAction", params);
    }

    public static void logFetchConfig(Context context, boolean success) {
        HashMap<String, String> params = new HashMap<>(1);
        // The boolean is sent as the literal text "true" or "false", which is how
        // EasyApp.fetchRemoteConfig reports each fetch outcome.
        params.put("success", success ? "true" : "false");
        ActivityTracker.logEvent(context, "fetchConfig", params);
    }

    public static void logAboutAction(Context context, String action) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("action", action);
        ActivityTracker.logEvent(context, "aboutAction", params);
    }

    public static void logSplashAdAction(Context context, String action) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("action", action);
        ActivityTracker.logEvent(context.getApplicationContext(), "splashAdAction", params);
    }

    public static void logHomeAction(Context context, String action) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("action", action);
        ActivityTracker.logEvent(context.getApplicationContext(), "homeAction", params);
    }

    public static void logCountryAction(Context context, String action) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("action", action);
        ActivityTracker.logEvent(context.getApplicationContext(), "countryAction", params);
    }
}
