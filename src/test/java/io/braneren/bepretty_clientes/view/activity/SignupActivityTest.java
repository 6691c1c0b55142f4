/*
 * Exercises sign-up from the launcher's login screen through AppDriver. The first test checks that
 * an empty name blocks the request, then that a filled form creates an account the server holds
 * and opens home. The second test seeds the deepLink preferences before launching, then checks
 * that sign-up starts the venue detail as well as home. Emails embed System.nanoTime(), so each
 * run creates a fresh account on the server.
 */
package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;

/** Signing up from the login screen; an empty name is refused, then the account is made; a kept link opens after. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @Test
    public void anEmptyNameIsRefusedThenTheAccountIsMadeAndHomeOpens() throws Exception {
        AppDriver.loggedOut();
        Activity login = AppDriver.launch();
        login.findViewById(R.id.signup_button).performClick();
        Activity signup = AppDriver.next(login);
        String email = "sofia" + System.nanoTime() + "@example.com";
        EditText name = signup.findViewById(R.id.name);
        ((EditText) signup.findViewById(R.id.email)).setText(email);
        ((EditText) signup.findViewById(R.id.password)).setText("secreto2");
        // With the name empty, the click only sets an error on the name field, and no activity may
        // be started.
        signup.findViewById(R.id.register_button).performClick();
        // String.valueOf turns a missing error into "null", so the comparison fails instead of
        // throwing.
        assertEquals(signup.getString(R.string.no_empty_name), String.valueOf(name.getError()));
        assertNull(shadowOf(signup).getNextStartedActivity());

        name.setText("Sofía Rojas");
        signup.findViewById(R.id.register_button).performClick();
        // peekNextStartedActivity leaves the intent queued, so AppDriver.next can still take it
        // afterwards.
        AppDriver.idle(() -> shadowOf(signup).peekNextStartedActivity() != null);
        assertEquals(HomePageActivity.class, AppDriver.next(signup).getClass());
        // The name typed as "Sofía Rojas" must come back with last_name "Rojas" from the account
        // the server finds by its email.
        assertEquals("Rojas", AppDriver.backend("/api/v1/accounts/" + email).get("last_name").getAsString());
    }

    @Test
    public void aVenueLinkKeptWhileLoggedOutOpensOverHomeAfterSignup() throws Exception {
        // commit writes the preferences synchronously, so they are in place before launch starts
        // the login screen.
        Context context = AppDriver.loggedOut();
        // What BranchNotificationHandler keeps of a venue link followed while logged out
        context.getSharedPreferences("deepLink", Context.MODE_PRIVATE).edit().putString("country_code", "cl")
                .putInt("venue_id", 1).putInt("service_id", -1).putInt("category_id", -1).commit();
        Activity login = AppDriver.launch();
        login.findViewById(R.id.signup_button).performClick();
        Activity signup = AppDriver.next(login);
        ((EditText) signup.findViewById(R.id.name)).setText("Inés Vega");
        ((EditText) signup.findViewById(R.id.email)).setText("ines" + System.nanoTime() + "@example.com");
        ((EditText) signup.findViewById(R.id.password)).setText("secreto2");
        // Sign-up is clicked with the kept venue link still stored; the wait ends at the first
        // intent the signup activity starts.
        signup.findViewById(R.id.register_button).performClick();
        AppDriver.idle(() -> shadowOf(signup).peekNextStartedActivity() != null);
        // Home clears its task, so the venue opens after it, on top (the latest started comes first here)
        assertEquals(VenueDetailActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        // Both intents are taken from the signup activity's queue, so signup itself starts the
        // venue detail as well as home.
        assertEquals(HomePageActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
    }
}
