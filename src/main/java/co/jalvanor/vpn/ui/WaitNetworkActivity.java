/*
 * Blocking screen opened by BaseNetworkActivity when offline. It shows the wait_inet reason and,
 * while resumed, listens for the same connectivity broadcasts, finishing itself once a network is
 * available.
 */
package co.jalvanor.vpn.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.jalvanor.lib.util.ActivityNavigator;

import com.softevolution.vpning.R;

public class WaitNetworkActivity extends BlockerActivity {

    private BroadcastReceiver networkReceiver;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reasonText.setText(R.string.wait_inet);
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ActivityNavigator.isNetworkAvailable(context)) {
                    finish();
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception ex) { }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts only from resume to pause, so the screen finishes only on a broadcast
        // received while it is in the foreground.
        registerReceiver(networkReceiver, BaseNetworkActivity.connectivityFilter);
    }
}
