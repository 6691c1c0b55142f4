/*
 * Checks that a rejected API key ends the session. The stored user's key is overwritten with
 * "expired", the app starts from its launcher intent, and once the splash screen has moved on to
 * home, the stored user must be cleared and home must open MainActivity.
 */
package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;

/** A session that has expired: the stand-in's 401 logs the user out and the screen in front opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void anExpiredSessionOpensTheLoginScreen() throws Exception {
        Context context = AppDriver.loggedIn();
        StorageAPI storage = new StorageAPI(context);
        User user = storage.getUser();
        // saveUser writes the changed key back so that the app started next reads it.
        user.api_key = "expired";
        storage.saveUser(user);

        Activity splash = AppDriver.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        HomePageActivity home = AppDriver.next(splash);
        // Storage is read again on every poll, so the wait ends once the failed request has
        // removed the user.
        AppDriver.idle(() -> storage.getUser() == null);
        assertNull(storage.getUser());
        // Takes the activity that home started in response, which must be the login screen.
        assertEquals(MainActivity.class, AppDriver.next(home).getClass());
    }
}
