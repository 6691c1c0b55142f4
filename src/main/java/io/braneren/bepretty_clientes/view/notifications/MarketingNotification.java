/*
 * Builds a marketing notification from a push payload bundle and decides at send time how to
 * deliver it. The constructor prepares an intent that reopens the splash screen with the payload
 * plus routing extras. It wraps that intent in a pending intent and builds the notification from
 * the bundle's title and message. send then either forwards the payload as a local broadcast while
 * an activity is visible, or falls back to the parent class to post the system notification.
 */
package io.braneren.bepretty_clientes.view.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import io.braneren.bepretty_clientes.MyFirebaseMessagingService;
import io.braneren.bepretty_clientes.application.BePrettyApp;
import io.braneren.bepretty_clientes.view.activity.SplashActivity;

public class MarketingNotification extends CustomNotification {
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    private Intent mIntent;

    public MarketingNotification(int id, Context ctx, Bundle info) {
        super(ctx, id, info);

        mIntent = new Intent(ctx, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK makes a tap start the splash screen in a fresh task,
        // dropping any activities left in the old one.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        mIntent.putExtras(this.info);
        mIntent.putExtra("branch_force_new_session", true);
        mIntent.putExtra("from_notification", true);
        // The MARKETING type string lets NotificationType.fromString map the intent back to this
        // kind when the tap is handled.
        mIntent.setType(NotificationType.MARKETING.toString());
        // Request code 2 with FLAG_UPDATE_CURRENT means all marketing notifications share one
        // pending intent, whose extras are replaced by the latest payload.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 2, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, NotificationsRepositoryImpl.NOTIFICATIONS_DEFAULT_CHANNEL)
                .setSmallIcon(getNotificationLogo())
                .setLargeIcon(getLargeNotificationIcon(ctx))
                .setContentTitle(info.getString(TITLE))
                .setContentText(info.getString(MESSAGE))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(info.getString(MESSAGE))
                        .setBigContentTitle(info.getString(TITLE)))
                .setTicker(info.getString(MESSAGE))
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        mBuilder.setContentIntent(pendingIntent);

        this.notification = mBuilder.build();
    }

    @Override
    public void send() {
        // In the foreground the payload goes to in-app receivers instead of the status bar, so no
        // system notification is posted.
        if (BePrettyApp.MyActivityLifecycleCallbacks.isActivityVisible()) {
            final Intent pushIntent = new Intent(MyFirebaseMessagingService.NOTIFICATION);
            pushIntent.putExtras(info);
            pushIntent.putExtra("branch_force_new_session", true);
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(pushIntent);
        } else {
            super.send();
        }
    }
}
