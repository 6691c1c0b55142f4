/*
 * Drives the app from home into the user profile, taps the legal button and reads, through
 * Robolectric's WebView shadow, the last URL the LegalActivity loaded. It then opens its own HTTP
 * connection to that URL and checks the page's status and content type, not anything drawn in the
 * view.
 */
package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;

/** The terms, from the profile: the page of the country's website that the web view loads is served. */
@RunWith(RobolectricTestRunner.class)
public class LegalActivityTest {

    @Test
    public void theTermsPageLoads() throws Exception {
        UserProfileActivity profile = UserProfileActivityTest.openFromHome();
        profile.findViewById(R.id.legal_button).performClick();
        LegalActivity legal = AppDriver.next(profile);
        // getLastLoadedUrl reports what loadUrl was given; Robolectric's WebView renders nothing,
        // so the page is fetched separately below.
        String url = shadowOf((WebView) legal.findViewById(R.id.legal_web_view)).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // The URL is the failure message, so a wrong status names the page that was served.
        assertEquals(url, 200, page.getResponseCode());
        assertEquals("text/html; charset=utf-8", page.getContentType());
    }
}
