package support.feedback.email.compose;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.about.share.info.AboutInfo;

import com.softevolution.vpning.R;

/**
 * Opens a mail app with a feedback mail; any failure, such as no mail app, is ignored.
 */
public class FeedbackComposer {

    /**
     * To the AboutInfo address.
     */
    public static void sendEmail(Activity activity) {
        sendEmail(activity, AboutInfo.getEmail(), activity.getString(R.string.app_name));
    }

    public static void sendEmail(Activity activity, String email, String appName) {
        try {
            String versionName = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    activity.getString(R.string.rater_feedback_subject, appName, versionName));
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
