/*
 * Counts rating requests in private preferences and, on the 1st, 2nd, 5th and 10th request, opens
 * a two-step dialog that can lead to the app's store page. show() loads the preferences, bumps the
 * count and then checks it, so those steps must stay in that order. The first dialog's positive
 * button opens a second dialog, whose positive button opens the store; negative buttons just
 * close. Strings and the dialog style are looked up by resource name at run time against the app's
 * own package.
 */
package de.blinkt.openvpn.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateDialogHelper {

    private static final String KEY_SHOW_REQUEST_COUNT = "KEY_SHOW_REQUEST_COUNT";
    /**
     * Reassigned on every show(), so the private helpers rely on show() having run first.
     */
    private static SharedPreferences sharedPreferences;

    public static void show(Activity activity) {
        initializeSharedPreferences(activity);
        increaseShowRequestCount();
        if (canShowRateDialog(activity))
            showRateDialog(activity);
    }

    private static void showRateDialog(final Activity activity) {
        int firstStyle = getResourceStyle(activity, "DsoAlertDialog");
        // Both dialogs can't be cancelled, so only a button closes them.
        new AlertDialog.Builder(activity, firstStyle)
                .setMessage(getResourceString(activity, "dso_f_alert_message"))
                .setCancelable(false)
                .setPositiveButton(getResourceString(activity, "dso_f_alert_positive"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int secondStyle = getResourceStyle(activity, "DsoAlertDialog");
                        new AlertDialog.Builder(activity, secondStyle)
                                .setMessage(getResourceString(activity, "dso_s_alert_message"))
                                .setCancelable(false)
                                .setPositiveButton(getResourceString(activity, "dso_s_alert_positive"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openPlayStoreAppPage(activity);
                                    }
                                })
                                .setNegativeButton(getResourceString(activity, "dso_s_alert_negative"), null)
                                .show();
                    }
                })
                .setNegativeButton(getResourceString(activity, "dso_f_alert_negative"), null)
                .show();
    }

    private static void openPlayStoreAppPage(Context context) {
        // Uses the running app's package, so the store page matches the installed app.
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // Falls back to the web store page when no app handles the market scheme.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private static void initializeSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("RateDialogHelper", Context.MODE_PRIVATE);
    }

    private static void increaseShowRequestCount() {
        int count = getShowRequestCount();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply() updates the in-memory value at once, so the check right after sees the new
        // count.
        editor.putInt(KEY_SHOW_REQUEST_COUNT, ++count);
        editor.apply();
    }

    private static int getShowRequestCount() {
        return sharedPreferences.getInt(KEY_SHOW_REQUEST_COUNT, 0);
    }

    private static boolean canShowRateDialog(Context context) {
        int showRequestCount = getShowRequestCount();
        // Example: the first request stores 1 and shows the dialog, while the 3rd stores 3 and
        // doesn't; after the 10th, no dialog shows again.
        int[] availableCount = new int[]{1, 2, 5, 10};
        for (int availableShowRequestCount : availableCount)
            if (showRequestCount == availableShowRequestCount)
                return true;
        return false;
    }

    private static int getResourceString(Context context, String stringResourceName) {
        // getIdentifier returns 0 when the package has no resource of that name and type.
        return context.getResources().getIdentifier(stringResourceName, "string", context.getPackageName());
    }

    private static int getResourceStyle(Context context, String styleResourceName) {
        return context.getResources().getIdentifier(styleResourceName, "style", context.getPackageName());
    }
}
