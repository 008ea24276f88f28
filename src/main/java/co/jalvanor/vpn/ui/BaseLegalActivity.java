package co.jalvanor.vpn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given as the intent's data in a WebView, titled by "extra.title"; JavaScript is
 * on only when "extra.javascript" is true. Home goes back.
 */
public class BaseLegalActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "extra.title";
    public static final String EXTRA_JAVASCRIPT = "extra.javascript";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra(EXTRA_TITLE));

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(intent.getBooleanExtra(EXTRA_JAVASCRIPT, false));
        // Links inside the page load in this view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(intent.getDataString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
