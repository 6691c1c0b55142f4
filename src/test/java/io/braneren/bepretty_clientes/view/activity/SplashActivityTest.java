/*
 * Each test builds SplashActivity from the package's launch intent and reads which activity it
 * started. A clean state leads to onboarding. With onboarding marked complete it leads to login.
 * With a logged-in user saved through StorageAPI it leads to home, whose pager and tab layout must
 * both have five entries. For the logged-in case, the test logs in through UserRepositoryImpl
 * against BackendServer and polls the main looper until the listener delivers the user.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import io.braneren.bepretty_clientes.backend.BackendServer;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.UserRepository;
import io.braneren.bepretty_clientes.repositories.impl.UserRepositoryImpl;
import io.braneren.bepretty_clientes.view.util.CountryUtils;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.braneren.bepretty_clientes.view.util.OnBoardingUtil;

/**
 * The launcher's routes: onboarding on a first run, login when logged out, home with its five tabs
 * when a user is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The Robolectric application; onboarding flags, the country choice and storage all go through
     * it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only create() runs, and the next started activity is read right after, so the route must be
     * chosen during creation. The result is null if nothing was started.
     */
    private Intent launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).create().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensOnboarding() {
        // Nothing is set up first, so Robolectric's fresh state counts as a first run.
        assertEquals(OnboardingActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loggedOutOpensLogin() {
        OnBoardingUtil.setOnboardingCompleted(context);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loggedInOpensHomeWithItsFiveTabs() throws Exception {
        BackendServer.start();
        OnBoardingUtil.setOnboardingCompleted(context);
        CountryUtils.getInstance().setSelectedCountryCode(context, "cl");
        final AtomicReference<User> user = new AtomicReference<>();
        new UserRepositoryImpl().login("ana@example.com", "secreto1", context, new UserRepository.OnUserRetrievedListener() {
            @Override public void onUserRetrieved(User u) { user.set(u); }
            // Throwing inside the callback turns a refused login into a test failure.
            @Override public void onFail(RestError e) { throw new AssertionError(e.getMessage()); }
        });
        // Up to 200 passes of idling followed by a 50 ms sleep, about 10 seconds in all. If the
        // user never arrives, saveUser is handed null.
        for (int i = 0; i < 200 && user.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        new StorageAPI(context).saveUser(user.get());

        Intent home = launch();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        // setup() takes home through create, start and resume, so its pager and tabs exist before
        // they are counted.
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class, home).setup().get();
        assertEquals(5, activity.pager.getAdapter().getCount());
        assertEquals(5, activity.tabLayout.getTabCount());
    }
}
