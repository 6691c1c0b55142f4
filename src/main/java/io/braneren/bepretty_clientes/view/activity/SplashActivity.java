/*
 * Sends the launch intent to one destination, with checks that run in a fixed order and each end
 * onCreate: a view link with data, then a push of a known kind with a stored user, then any other
 * data, then the plain start. As the LinkDispatcherView handed to LinkRouter, it opens whatever
 * intent handleIntent is given, or shows the wrong-country dialog.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfiguration;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.presenters.LinkRouter;
import io.braneren.bepretty_clientes.view.LinkDispatcherView;
import io.braneren.bepretty_clientes.view.notifications.NotificationHandler;
import io.braneren.bepretty_clientes.view.notifications.NotificationType;
import io.braneren.bepretty_clientes.view.notifications.handlers.BranchNotificationHandler;
import io.braneren.bepretty_clientes.view.util.OnBoardingUtil;

/**
 * The launcher. An opened link goes through the LinkRouter, an opened push through its handler,
 * a Branch link through the BranchNotificationHandler; otherwise, or when those fail, it opens
 * onboarding on the first run, then login, or home once a user is stored. A push opened with no
 * stored user goes to login too: its handlers need one.
 */
public class SplashActivity extends BaseActivity implements LinkDispatcherView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // Checked first, so a view link never reaches the Branch handling below, even though it
        // also carries data.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            new LinkRouter(this, new IntentHelper()).dispatchIntent(intent);
            return;
        }

        // The push kind is read from the intent's type. A push of one of these three kinds with no
        // stored user falls through to the checks below.
        NotificationType type = NotificationType.fromString(intent.getType());
        if ((type == NotificationType.MARKETING || type == NotificationType.CHECKIN || type == NotificationType.BOOKING)
                && new StorageAPI(this).getUser() != null) {
            new NotificationHandler().handle(intent, this, true);
            return;
        }

        // Any other intent with data goes to the Branch handler, whose onFail falls back to start.
        if (intent.getData() != null) {
            new BranchNotificationHandler().handleBranchNotification(this, intent.getData(), this, new BranchNotificationHandler.Callback() {
                @Override
                public void onFail() {
                    start();
                }
            }, intent.getBooleanExtra("from_notification", false), true);
            return;
        }

        start();
    }

    private void start() {
        // The stored user is read afresh here, after onboarding is known to be done.
        if (!OnBoardingUtil.isOnboardingCompleted(this)) {
            OnBoardingUtil.startOnboarding(this);
        } else if (new StorageAPI(this).getUser() == null) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, HomePageActivity.class));
        }
        // Finishing after the launch keeps the splash out of the back stack.
        finish();
    }

    @Override
    public void handleIntent(Intent intent) {
        // Opens the routed screen and, like start, leaves no splash behind.
        startActivity(intent);
        finish();
    }

    @Override
    public void showWrongCountryDialog(CountryConfiguration country) {
        // The dialog cannot be dismissed, so tapping OK, and with it start, is the only way on.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.wrong_country_link, getString(country.getCountryNameResource())))
                .setPositiveButton(R.string.buttonOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        start();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
