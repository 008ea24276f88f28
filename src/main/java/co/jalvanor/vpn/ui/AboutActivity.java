/*
 * Presents the about screen, where onCreate builds a version line and each button handler logs an
 * analytics action under its own label before opening its target. The targets are a feedback
 * email, a social page, the rate page, the privacy or terms page inside TermsActivity, or a share
 * chooser carrying a copy of the installed package. The startActivity override swallows launch
 * failures, so the plain startActivity calls made by these handlers cannot crash the screen.
 */
package co.jalvanor.vpn.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import co.jalvanor.lib.io.FileUtils;
import co.jalvanor.lib.rater.AppRater;
import co.jalvanor.lib.util.DeviceUtils;
import co.jalvanor.ll.Analytics;
import co.jalvanor.ll.AppLog;
import co.jalvanor.ll.EasyApp;

import com.softevolution.vpning.R;

import java.io.File;

import support.feedback.email.compose.FeedbackComposer;

public class AboutActivity extends BaseActivity {
    private static final String logTag = AboutActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        String versionName = DeviceUtils.getVersionName(this);
        String appName = getString(R.string.app_name);
        TextView versionText = findViewById(R.id.text_version);
        // The about_version string is formatted with the app name as its first argument and the
        // version name from DeviceUtils as its second.
        versionText.setText(getString(R.string.about_version, appName, versionName));
    }

    public void onEmailUs(View v) {
        Analytics.logAboutAction(this, "email");
        FeedbackComposer.sendEmail(this);
    }

    public void onFacebook(View v) {
        Analytics.logAboutAction(this, "facebook");
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    "com.facebook.katana", 0);
            // The page opens through its app URI only when the installed package's versionCode
            // reaches this threshold; a missing package throws from getPackageInfo, and that
            // exception is ignored.
            if (packageInfo.versionCode >= 3002850) {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("fb://page/000000000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception ignored) {
        }
        // This web page launch sits outside the try block, so it runs in every case, both after
        // the app URI was started and after the lookup failed.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/example.page")));
    }

    public void onGooglePlus(View v) {
        Analytics.logAboutAction(this, "gplus");
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://plus.google.com/u/1/communities/000000000000000000000"));
        // The intent is pinned to the app package only when getPackageInfo finds that package;
        // otherwise it stays implicit and any handler for the URL can open it.
        try {
            getPackageManager().getPackageInfo("com.google.android.apps.plus", 0);
            intent.setPackage("com.google.android.apps.plus");
        } catch (Exception ignored) {
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the back button instead of navigating to a parent
                // activity.
                super.onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void onPrivacy(View v) {
        Analytics.logAboutAction(this, "privacy");
        String url = EasyApp.getWebSite(this) + "/privacy.html";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setClass makes this an explicit intent for TermsActivity, which receives the URL as the
        // intent data, with a title and a JavaScript flag in extras.
        i.setClass(this, TermsActivity.class);
        i.putExtra("extra.title", getString(R.string.about_privacy));
        i.putExtra("extra.javascript", true);
        startActivity(i);
    }

    public void onRate(View v) {
        Analytics.logAboutAction(this, "rate");
        AppRater.openRatePage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logAboutAction(this, "enter");
    }

    /**
     * Shares the installed .apk file through a chooser.
     */
    public void onSendApk(View v) {
        Analytics.logAboutAction(this, "sendApk");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The installed package is copied from its sourceDir into the external cache, named
            // after the app plus ".apk"; if any step throws, the chooser is still shown, but
            // without EXTRA_STREAM.
            File apk = new File(getExternalCacheDir(), getString(R.string.app_name) + ".apk");
            FileUtils.copy(new File(pi.applicationInfo.sourceDir), apk);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(apk));
        } catch (Exception ex) {
            AppLog.log(logTag, "");
        }
        try {
            // startActivityForResult does not pass through the startActivity override below, so a
            // missing handler has to be caught here.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.eut__menu_share)), 100);
        } catch (ActivityNotFoundException ex) {
            AppLog.log(logTag, "Email can't be sent due to device problem");
        }
    }

    public void onTerms(View v) {
        Analytics.logAboutAction(this, "terms");
        String url = EasyApp.getWebSite(this) + "/terms.html";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.setClass(this, TermsActivity.class);
        i.putExtra("extra.title", getString(R.string.about_terms));
        i.putExtra("extra.javascript", true);
        startActivity(i);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every exception from a launch is dropped, so an intent nothing can handle simply does
        // nothing.
        try {
            super.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
