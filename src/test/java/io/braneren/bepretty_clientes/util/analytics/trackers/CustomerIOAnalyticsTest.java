/*
 * Drives a real login through the login screen and checks what the analytics tracker recorded for
 * the seed account on the backend. A push token is registered first through the messaging service,
 * the event counts are taken as a baseline, and then the form is filled in, submitted, and
 * followed on to home. The assertions read the backend's customers, customer_devices and
 * customer_events tables through rows and events and compare them with the baseline, so events
 * left by earlier runs don't matter.
 */
package io.braneren.bepretty_clientes.util.analytics.trackers;

import static io.braneren.bepretty_clientes.AppDriver.backend;
import static io.braneren.bepretty_clientes.AppDriver.idle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.MyFirebaseMessagingService;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;

/** A login through the login screen and the home screen it opens reach Customer.io on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerIOAnalyticsTest {

    /** The seed account's id: its customer id on Customer.io. */
    private static final String ANA = "1";

    @Test
    public void aLoginAndTheHomeScreenReachCustomerIo() throws Exception {
        AppDriver.loggedOut();
        // A fresh random token each run lets the device row made by this run be told apart from
        // rows left by earlier ones.
        String token = "fcm-" + UUID.randomUUID();
        // The service is created and sent one start command that carries the token under
        // FirebaseMessagingService.EXTRA_TOKEN; exactly one device row with this token is expected
        // for ANA later.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent().putExtra(FirebaseMessagingService.EXTRA_TOKEN, token)).create().startCommand(0, 1);
        // These counts are taken before logging in; the final checks are made relative to them.
        int logins = events(ANA, "Login"), homes = events(ANA, "Screen Home");

        Activity login = AppDriver.launch();
        ((EditText) login.findViewById(R.id.email)).setText(AppDriver.EMAIL);
        ((EditText) login.findViewById(R.id.password)).setText(AppDriver.PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        // Waits until the login has stored a user, which shows the login reply is in, before
        // moving on.
        idle(() -> new StorageAPI(login).getUser() != null);
        // Takes the activity that the login screen started, which brings up home and its screen
        // event.
        AppDriver.next(login);
        idle(() -> events(ANA, "Screen Home") > homes);

        // The customer row for ANA must carry the email that was typed in.
        assertEquals(AppDriver.EMAIL, rows("customers", "id", ANA).get(0).get("email").getAsString());
        // Exactly one device row for ANA with this run's token is expected: zero means the token
        // never arrived, and two means it was sent twice.
        assertEquals(1, rows("customer_devices", "customer", ANA).stream()
                .filter(d -> token.equals(d.getAsJsonObject("device").get("id").getAsString())).count());
        // Exactly one new event of each name is expected, so a duplicate Login or Screen Home
        // fails the test.
        assertEquals(logins + 1, events(ANA, "Login"));
        assertEquals(homes + 1, events(ANA, "Screen Home"));
    }

    /** The rows of a stand-in table whose {@code key} is {@code value}. */
    private static List<JsonObject> rows(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        try {
            // Fetches the whole table on every call and filters it here; rows that lack the key
            // are skipped instead of failing on get.
            for (JsonElement row : backend("/stand-in/" + table).getAsJsonArray("objects"))
                if (row.getAsJsonObject().has(key) && value.equals(row.getAsJsonObject().get(key).getAsString())) rows.add(row.getAsJsonObject());
        } catch (Exception e) {
            // rows declares no checked exception, so it can run inside the lambdas given to idle;
            // any fetch or parse failure comes out as an AssertionError instead.
            throw new AssertionError(e);
        }
        return rows;
    }

    private static int events(String customer, String name) {
        // Each call fetches the table again, so when this runs inside idle it sees new events as
        // they arrive; only an exact name match is counted.
        return (int) rows("customer_events", "customer", customer).stream().filter(e -> name.equals(e.get("name").getAsString())).count();
    }
}
