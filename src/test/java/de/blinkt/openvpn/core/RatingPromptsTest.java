/*
 * Drives three rating prompts under Robolectric and checks when each appears and what each choice
 * does. EasyApp.showRateDialog appears on the home screen only once the Play Store package is
 * installed; its Later, rate, support and never choices are checked for dismissal, logged events
 * and started intents. RateDialogHelper shows a two-step dialog on certain calls, and
 * RateActivityHelper starts ReviewActivity on milestone calls until the user rates. Each helper
 * keeps its state in a shared preferences file of its own name, which the tests clear to start
 * counting over.
 */
package de.blinkt.openvpn.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import co.jalvanor.ll.EasyApp;
import co.jalvanor.vpn.ui.AboutActivity;
import co.jalvanor.vpn.ui.HomeActivity;

import com.softevolution.vpning.R;

import de.blinkt.openvpn.activities.RateActivityHelper;
import de.blinkt.openvpn.activities.ReviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptsTest {

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper runs whatever the click posted, such as the dismissal, the logged
     * event or the started activity, before the caller asserts on it.
     */
    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null logged skips the event check; otherwise a Rating event of that type must be in the
     * log.
     */
    private static void shown(Activity activity, int button, String logged) {
        EasyApp.showRateDialog(activity);
        click(latest(), button);
        assertFalse(latest().isShowing());
        assertTrue(logged == null || logged(logged));
    }

    /**
     * Matches the whole logged message, so params must hold the type and nothing else.
     */
    private static boolean logged(String type) {
        return ShadowLog.getLogsForTag("ActivityTracker").stream()
                .anyMatch(l -> l.msg.equals("event=Rating, params={type=" + type + "}"));
    }

    @Test
    public void homeAsksForARatingOnlyWithAStoreApp() {
        // a stored country list keeps the home screen off the network
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("country_last_update", 1L).commit();
        // Without the Play Store package installed the home screen shows no dialog.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        // A new home screen built after installing the package shows the dialog as it is set up.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog dialog = latest();
        assertTrue(dialog.isShowing());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertTrue(logged("later"));

        shown(home, DialogInterface.BUTTON_POSITIVE, "rate");
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()),
                shadowOf(home).getNextStartedActivity().getData());
        // The neutral button opens a support email, and no event type is checked for it.
        shown(home, DialogInterface.BUTTON_NEUTRAL, null);
        assertEquals(Uri.parse("mailto:support@example.com"), shadowOf(home).getNextStartedActivity().getData());

        EasyApp.showRateDialog(home);
        // The never choice is a view found by id in the dialog, not one of its three buttons.
        latest().findViewById(R.id.rater_never).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(latest().isShowing());
        Dialog last = latest();
        EasyApp.showRateDialog(home);
        // After never, showRateDialog opens no new dialog, so the latest one stays the same
        // instance.
        assertSame(last, latest());
    }

    @Test
    public void twoStepDialogOnTheFirstSecondFifthAndTenthCall() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        List<Integer> shownOn = new ArrayList<>();
        for (int call = 1; call <= 12; call++) {
            // A different latest dialog after show means this call showed one; Later closes it
            // before the next call.
            Dialog before = ShadowDialog.getLatestDialog();
            RateDialogHelper.show(activity);
            if (ShadowDialog.getLatestDialog() != before) {
                shownOn.add(call);
                click(latest(), DialogInterface.BUTTON_NEGATIVE);
            }
        }
        // With Later clicked each time, the dialog comes back on calls 1, 2, 5 and 10 and not on
        // 3, 4, 6 to 9, 11 or 12.
        assertEquals(Arrays.asList(1, 2, 5, 10), shownOn);

        // Clearing the helper's preferences makes the next call count as the first again, so it
        // shows.
        activity.getSharedPreferences("RateDialogHelper", 0).edit().clear().commit();
        RateDialogHelper.show(activity);
        AlertDialog first = latest();
        click(first, DialogInterface.BUTTON_POSITIVE);
        // Positive on the first step does not rate yet; it opens a second dialog whose positive
        // button reads Rate now.
        assertEquals("Rate now", latest().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void reviewScreenOnMilestoneCallsUntilRated() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        List<Integer> shownOn = new ArrayList<>();
        for (int call = 1; call <= 101; call++) {
            RateActivityHelper.show(activity);
            // getNextStartedActivity removes the intent it returns, so each pass sees only what
            // this call started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                assertEquals(ReviewActivity.class.getName(), started.getComponent().getClassName());
                shownOn.add(call);
            }
        }
        // Milestones fall on calls 1, 10, 25, 50, 75 and 100; call 101 starts nothing.
        assertEquals(Arrays.asList(1, 10, 25, 50, 75, 100), shownOn);

        activity.getSharedPreferences("RateActivityHelper", 0).edit().clear().commit();
        // Later on the review screen does not stop the prompts: after clearing, the next show is
        // call 1 again and still starts the screen.
        Robolectric.buildActivity(ReviewActivity.class).setup().get().findViewById(R.id.btn_review_later).performClick();
        RateActivityHelper.show(activity);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        Activity review = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        // Rating on the review screen opens the store page for the app.
        review.findViewById(R.id.btn_review_rate).performClick();
        assertEquals(Uri.parse("market://details?id=" + review.getPackageName()),
                shadowOf(review).getNextStartedActivity().getData());
        // Calls 2 to 10 include milestone 10, yet after rating none of them starts the review
        // screen, as the empty queue below shows.
        for (int call = 2; call <= 10; call++) {
            RateActivityHelper.show(activity);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
