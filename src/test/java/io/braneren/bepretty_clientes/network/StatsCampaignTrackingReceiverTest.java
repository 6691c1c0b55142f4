/*
 * Sends the install-referrer broadcast the Play Store sends after an install. It then waits until
 * the backend lists an install report carrying the referrer's utm_content, showing the app's
 * receiver read the referrer and reported it.
 */
package io.braneren.bepretty_clientes.network;

import static io.braneren.bepretty_clientes.AppDriver.backend;
import static io.braneren.bepretty_clientes.AppDriver.idle;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.braneren.bepretty_clientes.AppDriver;

/** The Play Store's install-referrer broadcast reaches the stand-in's install reports. */
@RunWith(RobolectricTestRunner.class)
public class StatsCampaignTrackingReceiverTest {

    @Test
    public void anInstallReferrerReachesTheInstallReports() throws Exception {
        Context context = AppDriver.loggedOut();
        // The random content identifies this test's report among all stored ones.
        String content = "ad-" + UUID.randomUUID();
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName())
                .putExtra("referrer", "utm_source=google&utm_campaign=spring&utm_content=" + content));
        idle(() -> reported(content));
        assertTrue(reported(content));
    }

    /**
     * A report counts only when its campaign_token equals the content and its event is Install.
     * Failures become AssertionError so the check can run inside idle's lambda.
     */
    private static boolean reported(String campaignToken) {
        try {
            for (JsonElement report : backend("/stand-in/install_reports").getAsJsonArray("objects"))
                if (campaignToken.equals(report.getAsJsonObject().get("campaign_token").getAsString())
                        && "Install".equals(report.getAsJsonObject().get("event").getAsString())) return true;
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
