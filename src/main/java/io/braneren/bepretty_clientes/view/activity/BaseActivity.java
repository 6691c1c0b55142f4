/*
 * Ties each screen to app-wide broadcasts only while it is resumed: the receivers are registered
 * in onResume and removed in onPause, so a broadcast sent while the screen is paused reaches no
 * one. A push with a branch link opens a dialog whose button hands the link to
 * BranchNotificationHandler; a push without one goes to MarketingHandler. Subclasses must call
 * super.onCreate, which may show a dialog that the launching intent's extras request.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.List;

import io.braneren.bepretty_clientes.MyFirebaseMessagingService;
import io.braneren.bepretty_clientes.services.images.ImageUrlService;
import io.braneren.bepretty_clientes.services.images.ImageUrlServiceImpl;
import io.braneren.bepretty_clientes.view.dialogs.BranchNotificationDialog;
import io.braneren.bepretty_clientes.view.notifications.BranchNotification;
import io.braneren.bepretty_clientes.view.notifications.handlers.BranchNotificationHandler;
import io.braneren.bepretty_clientes.view.notifications.handlers.MarketingHandler;

/**
 * Base of the app's screens: knows whether it is in front, shows pushes that arrive while it is,
 * shows the dialog a notification link asks for, and goes to login when the session has expired.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Public and set together with the receivers, so other code can ask whether this screen is
     * resumed.
     */
    public boolean isInFront;
    protected ImageUrlService imageUrlService = new ImageUrlServiceImpl();

    private final BroadcastReceiver goToLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent login = new Intent(BaseActivity.this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK drops every activity of the task, so back cannot return to
            // a screen of the expired session.
            login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(login);
        }
    };

    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String branch = intent.getStringExtra("branch");
            // With no branch extra, the whole intent goes to MarketingHandler instead of to the
            // dialog below.
            if (branch == null) {
                new MarketingHandler().handle(intent, BaseActivity.this);
                return;
            }
            BranchNotificationDialog dialog = new BranchNotificationDialog(BaseActivity.this,
                    intent.getStringExtra(BranchNotification.MESSAGE), intent.getStringExtra(BranchNotification.HEADER_IMAGE), true);
            dialog.setOnSeeMoreListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch string is parsed only when the user taps see more.
                    new BranchNotificationHandler().handleBranchNotification(BaseActivity.this, Uri.parse(branch), BaseActivity.this, new BranchNotificationHandler.Callback() {
                        @Override
                        public void onFail() {
                        }
                    }, false);
                }
            });
            dialog.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Lets a launching intent ask for the dialog; the message and image keys are read only
        // when this flag is true.
        if (extras != null && extras.getBoolean("branch_notification_dialog", false)) {
            new BranchNotificationDialog(this, extras.getString("branch_notification_dialog_message"),
                    extras.getString("branch_notification_dialog_image"), false).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(goToLoginReceiver, new IntentFilter("go-to-login"));
        manager.registerReceiver(notificationReceiver, new IntentFilter(MyFirebaseMessagingService.NOTIFICATION));
    }

    @Override
    protected void onPause() {
        // Undoes onResume, so from here on this screen receives neither broadcast.
        isInFront = false;
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(goToLoginReceiver);
        manager.unregisterReceiver(notificationReceiver);
        super.onPause();
    }

    /**
     * True when this is the only activity in its task.
     */
    public boolean isLastActivity() {
        // Asks only for the most recent task and takes it to be this activity's task; an empty
        // list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
        return !tasks.isEmpty() && tasks.get(0).numActivities == 1;
    }

    /**
     * False for null extras or for any missing key. A key present with a null value still counts,
     * and an empty requiredFields gives true for any non-null extras.
     */
    public boolean hasRequiredInfo(Bundle extras, String[] requiredFields) {
        if (extras == null) {
            return false;
        }
        for (String field : requiredFields) {
            if (!extras.containsKey(field)) {
                return false;
            }
        }
        return true;
    }

    public boolean isFromDeepLink(Bundle extras) {
        // A missing deeplink key reads as false.
        return extras != null && extras.getBoolean("deeplink", false);
    }
}
