/*
 * Base for screens that need a network. On each resume it checks connectivity; if there is none it
 * opens WaitNetworkActivity in a new task, otherwise it listens for connectivity broadcasts while
 * resumed and opens the wait screen when the network drops. waitLaunched records that the wait
 * screen was already opened, so a later resume that is still offline finishes this activity
 * instead of opening it again.
 */
package co.jalvanor.vpn.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import co.jalvanor.lib.util.ActivityNavigator;

public abstract class BaseNetworkActivity extends BaseActivity {

    private static final String TAG = BaseNetworkActivity.class.getSimpleName();
    public static final IntentFilter connectivityFilter;

    private BroadcastReceiver connectivityReceiver;
    /**
     * Set by launchWaitScreen and never cleared here, so it stays true for the rest of this
     * instance's life.
     */
    private boolean waitLaunched;

    private void launchWaitScreen(Context context) {
        Intent i = new Intent(context, WaitNetworkActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        waitLaunched = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean noNetwork = !ActivityNavigator.isNetworkAvailable(context);
                if (noNetwork) {
                    launchWaitScreen(context);
                }
            }
        };
    }

    @Override
    protected void onPause() {
        try {
            // The receiver is registered only on an online resume, so unregistering can throw
            // after an offline one; that exception is ignored.
            unregisterReceiver(connectivityReceiver);
        } catch (Exception ignored) { }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean noNetwork = !ActivityNavigator.isNetworkAvailable(this);
        if (noNetwork && !isFinishing()) {
            if (waitLaunched) {
                finish();
            } else {
                launchWaitScreen(this);
            }
        } else {
            registerReceiver(connectivityReceiver, connectivityFilter);
        }
    }

    static {
        connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }
}
