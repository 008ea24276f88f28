package de.blinkt.openvpn.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import co.jalvanor.lib.rater.AppRater;

import com.softevolution.vpning.R;

/**
 * Asks for a review. Rate turns off RateActivityHelper's requests, opens this package's store page
 * and closes; later just closes, so the screen comes back at the next milestone.
 */
public class ReviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        findViewById(R.id.btn_review_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateActivityHelper.disableRequest(ReviewActivity.this);
                AppRater.openRatePage(ReviewActivity.this);
                finish();
            }
        });
        findViewById(R.id.btn_review_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
