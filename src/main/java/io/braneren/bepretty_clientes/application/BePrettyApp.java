/*
 * Runs once per process before any activity. It sets the environment of the stored country first,
 * then starts the Facebook SDK, analytics, Sentry with Environment.getSentryDns() and the
 * notification channels, in that order. The venue field and the resumed-activity counter live as
 * long as the process, so they outlast every screen.
 */
package io.braneren.bepretty_clientes.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import io.braneren.bepretty_clientes.models.Environment;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.util.Utils;
import io.braneren.bepretty_clientes.view.notifications.NotificationsRepositoryImpl;
import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;

/**
 * The application: sets the environment of the stored country, starts analytics, Sentry and the
 * notification channels, and keeps the venue a deep link has loaded.
 */
public class BePrettyApp extends Application {

    private Venue venue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Before onboarding no country is stored; onboarding sets the environment then.
        String countryCode = Libcomun.getStoredCountryCode(this);
        if (countryCode != null) {
            Utils.setEnvironment(countryCode);
        }
        FacebookSdk.sdkInitialize(this);
        // Called only so the analytics singleton is built now; the returned instance is not kept.
        Analytics.getInstance(this);
        Sentry.init(Environment.getSentryDns(), new AndroidSentryClientFactory(this));
        new NotificationsRepositoryImpl().createChannels(this);
        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
    }

    public Venue getVenue() {
        return venue;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }

    /**
     * Counts the resumed activities, so pushes can tell whether the app is on screen.
     */
    public static class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {
        /**
         * Static, so one count covers every activity of the process: each resume adds one and each
         * pause takes one away.
         */
        private static int resumed;

        /**
         * When one activity opens another, the first is paused before the second resumes, so
         * during the switch the count is briefly zero and the app reads as not visible.
         */
        public static boolean isActivityVisible() {
            return resumed > 0;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumed++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumed--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
