/*
 * Two share handlers, each taking the clicked View. urlShare sends a fixed plain-text message with
 * a store link built from this package's name, and apkShare offers this app's installed package
 * file; both go through a system chooser.
 */
package co.jalvanor.vpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.softevolution.vpning.R;

public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
    }

    public void urlShare(View view) {
        String appName = "Moon VPN";
        // Built from getPackageName, so a build with a different application id links to its own
        // listing.
        String appDownloadUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();

        String textMessage = "از لینک زیر فیلتر شکن " + appName + " را دریافت کنید :";
        textMessage += "\n";
        textMessage += appDownloadUrl;
        textMessage += "\n";
        textMessage += "\n";
        textMessage += "* لینک فوق را با نرم افزار پلی استور (فروشگاه play) باز کنید ، در صورتی که با کافه بازار باز شد ، کافه بازار را پاک کرده و پس از دانلود فیلتر شکن ، مجددا نصب کنید.";


        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "اشتراک گذاری فیلتر شکن");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
        startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری با : "));
    }

    public void apkShare(View view) {
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            // Shares the installed package by its publicSourceDir path as a file URI, with a
            // wildcard MIME type so any receiving app may be offered.
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + ai.publicSourceDir));
            startActivity(Intent.createChooser(share, "اشتراک گذاری با :"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
