package support.feedback.email.compose;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.about.share.info.AboutInfo;

import com.softevolution.vpning.R;

/**
 * Opens a mail app with a feedback mail to the AboutInfo address; any failure, such as no mail
 * app, is ignored.
 */
public class FeedbackComposer {

    public static void sendEmail(Activity activity) {
        try {
            String versionName = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AboutInfo.getEmail()));
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.rater_feedback_subject,
                    activity.getString(R.string.app_name), versionName));
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
