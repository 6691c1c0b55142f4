/*
 * Reads and sets the onboarding-completed flag in the private user_preferences file and starts the
 * onboarding screen. Nothing here sets the flag back to false.
 */
package io.braneren.bepretty_clientes.view.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import io.braneren.bepretty_clientes.view.activity.OnboardingActivity;

public class OnBoardingUtil {

    public static boolean isOnboardingCompleted(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "user_preferences", Context.MODE_PRIVATE);

        // A missing key reads as false, so a fresh install reports onboarding as not done.
        boolean onboardingCompleted = sharedPref.getBoolean("on_boarding_completed", false);

        Log.d("OnBoardingUtil", "has onboarding  " + onboardingCompleted);

        return onboardingCompleted;
    }

    public static void setOnboardingCompleted(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "user_preferences", Context.MODE_PRIVATE);

        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // following isOnboardingCompleted in the same process sees true.
        sharedPref.edit().putBoolean("on_boarding_completed", true).apply();
    }

    public static void startOnboarding(Context context) {
        context.startActivity(new Intent(context, OnboardingActivity.class));
    }


}
