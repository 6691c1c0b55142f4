/*
 * Changes the seed account's password through ChangePasswordActivity, opened from the profile,
 * first with a wrong current password and then with the right one, and proves the change by
 * logging in with the new password. save fills in both fields, taps save, and waits until the
 * button is enabled again or the screen is finishing. The finally block changes the password back
 * through UserRepositoryImpl whatever happens, because the other tests log in with
 * AppDriver.PASSWORD.
 */
package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.UserRepository;
import io.braneren.bepretty_clientes.repositories.impl.UserRepositoryImpl;

/** The password change, from the profile: the stand-in checks the current password, then the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void aWrongCurrentPasswordIsRefusedThenTheNewOneLogsIn() throws Exception {
        UserProfileActivity profile = UserProfileActivityTest.openFromHome();
        profile.findViewById(R.id.change_password).performClick();
        ChangePasswordActivity change = AppDriver.next(profile);
        try {
            save(change, "equivocada", "secreto2");
            // The refusal arrives as a toast carrying the backend's message; trim drops any
            // surrounding whitespace.
            assertEquals("La contraseña actual no es correcta.", ShadowToast.getTextOfLatestToast().trim());
            // The wrong password must leave the screen open for another try.
            assertFalse(change.isFinishing());
            save(change, AppDriver.PASSWORD, "secreto2");
            // A correct save must finish the screen.
            assertTrue(change.isFinishing());

            MainActivity login = (MainActivity) AppDriver.start(new Intent(change, MainActivity.class));
            ((EditText) login.findViewById(R.id.email)).setText(AppDriver.EMAIL);
            ((EditText) login.findViewById(R.id.password)).setText("secreto2");
            login.findViewById(R.id.login_button).performClick();
            // Waits until the login screen has started its next activity, which follows the login
            // reply.
            AppDriver.idle(() -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals(HomePageActivity.class, AppDriver.next(login).getClass());
        } finally {
            // The seed account gets its password back for the other tests
            new UserRepositoryImpl().changePassword("secreto2", AppDriver.PASSWORD, AppDriver.EMAIL, change, new UserRepository.OnUserRetrievedListener() {
                @Override public void onUserRetrieved(User user) {}
                @Override public void onFail(RestError e) {}
            });
            // The listener ignores both outcomes, and half a second is allowed for the restore to
            // reach the backend before the next test runs.
            AppDriver.idleFor(500);
        }
    }

    private static void save(ChangePasswordActivity change, String current, String next) throws InterruptedException {
        ((EditText) change.findViewById(R.id.old_password)).setText(current);
        ((EditText) change.findViewById(R.id.new_password)).setText(next);
        change.findViewById(R.id.save_password_button).performClick();
        // Either condition ends the wait, so save returns after a refusal, which keeps the screen
        // open, as well as after a success, which finishes it.
        AppDriver.idle(() -> change.findViewById(R.id.save_password_button).isEnabled() || change.isFinishing());
    }
}
