/*
 * Loads the stored country's BePretty website, with TERMS_PATH appended, into a WebView; the up
 * arrow closes the screen.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.util.Libcomun;

/**
 * The terms and conditions, from the website of the stored country.
 */
public class LegalActivity extends BaseActivity {
    /**
     * Appended as is to the configured website, which must therefore have no trailing slash.
     */
    private static final String TERMS_PATH = "/terminos";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_legal);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = findViewById(R.id.legal_web_view);
        // With a WebViewClient set, links tapped in the page open inside this WebView instead of
        // being handed to a browser.
        webView.setWebViewClient(new WebViewClient());
        String website = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(this)).getBePrettyWebsite();
        webView.loadUrl(website + TERMS_PATH);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
