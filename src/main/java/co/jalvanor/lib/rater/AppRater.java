package co.jalvanor.lib.rater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.softevolution.vpning.R;

import support.feedback.email.compose.FeedbackComposer;

/**
 * Rating dialog. Callers set the email and app name, reset, pick a callback and the buttons, then
 * show. Rate opens the store page, feedback mails the set email, later just closes, and never
 * closes and stops every later dialog (kept in preferences). The callback gets the AlertDialog
 * button pressed, or BUTTON_NEVER.
 */
public class AppRater {
    /**
     * Reported to the callback for the never button, which is not one of the AlertDialog buttons.
     */
    public static final int BUTTON_NEVER = -4;

    private static final String PREFS_NAME = "app_rater";
    private static final String KEY_NEVER = "never";

    public interface RaterCallback {
        void onClick(int which);
    }

    /**
     * These are static, so every dialog shares them. email and appName are read when feedback is
     * clicked, so changing them affects a dialog that is already showing.
     */
    private static String email;
    private static String appName;
    private static RaterCallback callback;
    private static boolean rateButton;
    private static boolean laterButton;
    private static boolean feedbackButton;
    private static boolean neverButton;

    public static void setEmail(String value) {
        email = value;
    }

    public static void setAppName(String value) {
        appName = value;
    }

    /**
     * Clears the callback and buttons; the stored never choice stays.
     */
    public static void reset() {
        callback = null;
        rateButton = false;
        laterButton = false;
        feedbackButton = false;
        neverButton = false;
    }

    public static void setCallback(RaterCallback value) {
        callback = value;
    }

    public static void enableRateButton() {
        rateButton = true;
    }

    public static void enableLaterButton() {
        laterButton = true;
    }

    public static void enableFeedbackButton() {
        feedbackButton = true;
    }

    public static void enableNeverButton() {
        neverButton = true;
    }

    /**
     * Shows the dialog unless never was chosen before.
     */
    public static void show(final Activity activity) {
        if (activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_NEVER, false)) {
            return;
        }
        // Captured now, so a reset or setCallback after show does not change this dialog's
        // callback.
        final RaterCallback listener = callback;
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AlertDialog dismisses itself for its own buttons. Later only closes the dialog
                // and reports the click.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    openRatePage(activity);
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    FeedbackComposer.sendEmail(activity, email, appName);
                }
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        };

        // appName fills the format arguments of both strings. A null appName prints as "null".
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.rater_title, appName))
                .setMessage(activity.getString(R.string.rater_message, appName));
        if (rateButton) {
            builder.setPositiveButton(R.string.rater_rate, onClick);
        }
        if (laterButton) {
            builder.setNegativeButton(R.string.rater_later, onClick);
        }
        if (feedbackButton) {
            builder.setNeutralButton(R.string.rater_feedback, onClick);
        }
        Button never = null;
        if (neverButton) {
            // AlertDialog has three button slots, so never sits in the dialog's own view.
            never = new Button(activity);
            never.setId(R.id.rater_never);
            never.setText(R.string.rater_never);
            builder.setView(never);
        }
        final AlertDialog dialog = builder.create();
        if (never != null) {
            // Set after create, because the listener needs the built dialog to dismiss it.
            never.setOnClickListener(v -> {
                // apply writes in the background. show checks this same key before building the
                // next dialog.
                activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                        .putBoolean(KEY_NEVER, true)
                        .apply();
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(BUTTON_NEVER);
                }
            });
        }
        dialog.show();
    }

    /**
     * Opens this package's store page in the store app, or on the web if no app takes market
     * links; a launch that still fails is ignored.
     */
    public static void openRatePage(Activity activity) {
        // Both links name this app's own package.
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (Exception ignored) {
            }
        }
    }
}
