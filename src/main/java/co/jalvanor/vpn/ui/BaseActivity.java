/*
 * Base for the app's activities: it wraps every attached context with Calligraphy and, keyed by
 * the concrete subclass name, reports page start and resume to ActivityTracker in onResume, then
 * page end and pause in onPause, each after the superclass call.
 */
package co.jalvanor.vpn.ui;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import co.jalvanor.tracking.ActivityTracker;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.pageEnded(this.getClass().getName());
        ActivityTracker.activityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.pageStarted(this.getClass().getName());
        ActivityTracker.activityResumed(this);
    }

}
