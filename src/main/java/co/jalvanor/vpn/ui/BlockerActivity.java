/*
 * Shared blocking screen: it inflates activity_blocker and exposes the reason text and
 * network-settings button to subclasses, which fill in the reason after super.onCreate. A click on
 * that button opens the Wi-Fi settings.
 */
package co.jalvanor.vpn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.jalvanor.lib.util.ActivityNavigator;

import com.softevolution.vpning.R;

public abstract class BlockerActivity extends BaseActivity implements View.OnClickListener {

    protected TextView reasonText;
    protected Button networkButton;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_network_settings) {
            try {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            } catch (Exception e) { }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocker);
        reasonText = findViewById(R.id.text_block_reason);
        networkButton = findViewById(R.id.btn_network_settings);
        networkButton.setOnClickListener(this);
        // Visibility is decided once, at creation: the settings button shows only when no network
        // is available then, and it is not updated afterwards.
        boolean hasNetwork = ActivityNavigator.isNetworkAvailable(this);
        if (hasNetwork) {
            networkButton.setVisibility(View.GONE);
        } else {
            networkButton.setVisibility(View.VISIBLE);
        }
    }
}
