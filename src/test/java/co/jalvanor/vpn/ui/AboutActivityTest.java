/*
 * Robolectric tests for the About screen and the terms page it opens. Each button is found by its
 * visible text and clicked, and the intent the activity starts is checked for its action, data and
 * extras. The static tap helper finds buttons in the content view's first child, or in that
 * child's child when the first child is a ScrollView. ShareActivityTest reuses tap. The second
 * test makes launches that no app resolves throw, and checks that the About screen catches them.
 */
package co.jalvanor.vpn.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.about.share.info.AboutInfo;
import co.jalvanor.host.AndroidHost;

import com.softevolution.vpning.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * The Robolectric application, used to build expected package-based URIs and the external
     * cache path.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the button with the given label; returns what it started. */
    static Intent tap(Activity activity, int label) {
        // The content frame's first child is the inflated layout root; only its direct children
        // are searched, so buttons nested deeper are not found.
        ViewGroup group = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // A ScrollView holds a single child, so the buttons are looked for one level down.
        group = group instanceof android.widget.ScrollView ? (ViewGroup) group.getChildAt(0) : group;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Labels are compared with getString(label), so the match follows whatever string the
            // resource resolves to in the test configuration.
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(activity.getString(label))) {
                child.performClick();
                // Robolectric records started intents instead of launching them; this returns the
                // one the click started, or null if the click started nothing.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // Reached when no direct child shows the label, which fails the calling test.
        throw new AssertionError("no button " + activity.getString(label));
    }

    @Test
    public void eachButtonStartsItsPage() {
        // AboutInfo's address is set on the asyncInit thread
        new AndroidHost(null).runUntil(() -> AboutInfo.getEmail() != null, 10000);
        // Built only after the address is set, so the mail button's mailto URI is not built from a
        // null email.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("VPN version 1.0",
                ((TextView) about.findViewById(R.id.text_version)).getText().toString());

        // The mail button uses SENDTO with a mailto URI, which only mail apps resolve.
        Intent mail = tap(about, R.string.about_email_us);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:support@example.com"), mail.getData());
        assertEquals(Uri.parse("https://www.facebook.com/example.page"), tap(about, R.string.about_facebook).getData());
        Intent plus = tap(about, R.string.about_google_plus);
        assertEquals("https://plus.google.com/u/1/communities/000000000000000000000", plus.getDataString());
        // No package is set, so the link may open in any app that handles the URL.
        assertNull(plus.getPackage());
        // The rate link is built from the running package name, so it matches under any
        // application id.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), tap(about, R.string.about_rate).getData());

        // The APK is shared through a chooser that wraps a SEND intent whose stream points at a
        // copy of the APK.
        Intent apk = tap(about, R.string.about_send_apk);
        assertEquals(Intent.ACTION_CHOOSER, apk.getAction());
        Intent send = apk.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(app.getExternalCacheDir(), "VPN.apk").getPath(), stream.getPath());
        // The copy must exist by the time the chooser is started, so the file is written before
        // the launch.
        assertTrue(new File(stream.getPath()).exists());

        assertEquals("https://www.example.com/terms.html", tap(about, R.string.about_terms).getDataString());
        // Privacy opens in-app: the intent names TermsActivity, and that intent is fed to a real
        // TermsActivity.
        Intent privacy = tap(about, R.string.about_privacy);
        assertEquals(TermsActivity.class.getName(), privacy.getComponent().getClassName());
        ActivityController<TermsActivity> terms = Robolectric.buildActivity(TermsActivity.class, privacy).setup();
        assertEquals("Privacy policy", terms.get().getTitle().toString());
        // The terms page's only content is a WebView set directly as the content view.
        WebView web = (WebView) ((ViewGroup) terms.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.example.com/privacy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The toolbar's home item finishes the page.
        shadowOf(terms.get()).clickMenuItem(android.R.id.home);
        assertTrue(terms.get().isFinishing());
    }

    @Test
    public void aLaunchNoAppHandlesIsSwallowed() {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent.
        shadowOf(app).checkActivities(true);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Null means the exception was caught and no started intent was recorded.
        assertNull(tap(about, R.string.about_facebook));
    }
}
