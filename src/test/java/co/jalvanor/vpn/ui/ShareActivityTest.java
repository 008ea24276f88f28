/*
 * Checks that both Share screen buttons, found by label with AboutActivityTest.tap, send through a
 * system chooser. The link goes out as plain text and the APK as a stream.
 */
package co.jalvanor.vpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.softevolution.vpning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void linkAndApkEachGoThroughAChooser() {
        Activity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // tap works here because the share buttons are direct children of the layout root or its
        // ScrollView.
        Intent link = AboutActivityTest.tap(share, R.string.share_url);
        assertEquals(Intent.ACTION_CHOOSER, link.getAction());
        Intent text = link.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=" + share.getPackageName()));

        Intent apk = AboutActivityTest.tap(share, R.string.share_apk);
        assertEquals(Intent.ACTION_CHOOSER, apk.getAction());
        Uri stream = apk.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // Unlike the About screen, which shares a copy in the cache, this shares the installed APK
        // at its public source path.
        assertEquals(share.getApplicationInfo().publicSourceDir, stream.getPath());
    }
}
