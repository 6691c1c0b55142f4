/*
 * Handles a push carrying a link under the branch key. The notification opens SplashActivity in a
 * fresh task with that link as data and the push extras attached, and is titled BePretty with the
 * nm message. When an activity is visible, the push is instead rebroadcast locally and no
 * notification is shown.
 */
package io.braneren.bepretty_clientes.view.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import io.braneren.bepretty_clientes.MyFirebaseMessagingService;
import io.braneren.bepretty_clientes.application.BePrettyApp;
import io.braneren.bepretty_clientes.view.activity.SplashActivity;

public class BranchNotification extends CustomNotification {

    private Intent mIntent;

    /**
     * Push key holding the message used as content text, big text and ticker.
     */
    public static final String MESSAGE = "nm";
    public static final String HEADER_IMAGE = "image_url_header";

    public BranchNotification(int mNotificationId, Context context, Bundle data){

        super(context, mNotificationId, data);

        mIntent = new Intent(context, SplashActivity.class);
        // Without a branch value the intent has no data and still opens SplashActivity.
        String uri = data.getString("branch");

        if(uri != null ){
            mIntent.setData(Uri.parse(uri));
        }

        // Abre la actividad en una tarea nueva, limpiando la anterior
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // info here is the data Bundle stored by the base constructor.
        mIntent.putExtras(info);

        mIntent.putExtra("branch_force_new_session",true);
        mIntent.putExtra("from_notification", true);

        // With the fixed request code 2, a later intent that matches this one reuses the same
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras.
        PendingIntent goToBranchLink = PendingIntent.getActivity(context, 2, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Construccion de la notificación push
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationsRepositoryImpl.NOTIFICATIONS_DEFAULT_CHANNEL)
                .setSmallIcon(getNotificationLogo())
                .setLargeIcon(getLargeNotificationIcon(context))
                .setContentTitle("BePretty")
                .setContentText(data.getString(MESSAGE))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(data.getString(MESSAGE))
                        .setBigContentTitle("BePretty"))
                .setTicker(data.getString(MESSAGE))
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setContentIntent(goToBranchLink);
        notification = builder.build();
    }


    /**
     * Si la app esta visible se reenvia el push como broadcast local; si no, se muestra la notificacion.
     */
    @Override
    public void send(){

        // Visibility comes from the app's activity lifecycle callbacks; the broadcast carries the
        // whole push under the MyFirebaseMessagingService.NOTIFICATION action.
        if(BePrettyApp.MyActivityLifecycleCallbacks.isActivityVisible()){
            Intent intent = new Intent(MyFirebaseMessagingService.NOTIFICATION);
            intent.putExtras(info);
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

        }else{
            super.send();
        }

    }
}
