/*
 * Drives MainActivity directly, without AppDriver's launcher, against the started backend server.
 * The test types credentials into the login form, clicks the login button and polls the looper
 * until an activity is started. It then checks that the started activity is home, that the user
 * was stored and what the session preferences hold.
 */
package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.backend.BackendServer;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.util.Utils;
import io.braneren.bepretty_clientes.view.util.CountryUtils;

/**
 * Logging in through the login screen against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void loginStoresTheUserAndOpensHome() throws Exception {
        BackendServer.start();
        CountryUtils.getInstance().setSelectedCountryCode(RuntimeEnvironment.getApplication(), "cl");
        // Country and environment are both set to "cl" by hand before the activity is built,
        // because AppDriver.loggedOut is not called in this test.
        Utils.setEnvironment("cl");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText("ana@example.com");
        ((EditText) activity.findViewById(R.id.password)).setText("secreto1");
        activity.findViewById(R.id.login_button).performClick();

        Intent next = null;
        // Polls at most 200 times, each a 50 ms sleep then a looper idle, about ten seconds in
        // all, and stops at the first started activity; a null next means login never finished.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        // The email read back through StorageAPI shows the user was stored by the login itself.
        assertEquals("ana@example.com", new StorageAPI(activity).getUser().email);
        // The session's preferences keep no readable copy of the password
        assertFalse(activity.getSharedPreferences("__R_session__", Context.MODE_PRIVATE).getAll().toString().contains("secreto1"));
    }
}
