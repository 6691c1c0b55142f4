package io.braneren.bepretty_clientes.view.activity;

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
 * The launcher's routes: onboarding on a first run, login when logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Intent launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).create().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensOnboarding() {
        assertEquals(OnboardingActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loggedOutOpensLogin() {
        OnBoardingUtil.setOnboardingCompleted(context);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
