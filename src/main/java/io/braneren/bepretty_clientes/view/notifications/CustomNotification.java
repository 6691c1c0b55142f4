/*
 * Base for push notifications: the constructor keeps the context, id and push Bundle, reads the
 * push id and type with fallback values, and gets the system NotificationManager. Subclasses set
 * notification, and send() shows it under notificationId.
 */
package io.braneren.bepretty_clientes.view.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import io.braneren.bepretty_clientes.R;

/**
 * Notificaciones push customizadas.
 */
public abstract class CustomNotification {

    Context ctx;

    int notificationId;
    public NotificationType notificationType;
    String pushNotificationType;
    String pushNotificationId;
    Bundle info;
    Notification notification;
    NotificationManager mNotificationManager;

    public CustomNotification(Context ctx, int notificationId, Bundle data) {

        this.ctx = ctx;
        this.notificationId = notificationId;
        // Stays NONE until a subclass constructor assigns its own type.
        notificationType = NotificationType.NONE;
        this.info = data;
        this.pushNotificationId = data.getString("id", "no_id");
        this.pushNotificationType = data.getString("type", "no_type");
        mNotificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Muestra la notificacion si esta definida.
     */
    public void send() {

        // A subclass that leaves notification null, such as one building it later, is logged and
        // skipped.
        if (notification == null) {
            Log.d("CustomNotification", "Notification is not defined, will skip method send()");
            return;
        }

        // Reusing the same notificationId replaces an earlier notification with that id.
        mNotificationManager.notify(notificationId, notification);
    }

    public Bitmap getLargeNotificationIcon(Context ctx) {
        return BitmapFactory.decodeResource(ctx.getResources(), R.drawable.appicon);
    }

    public int getNotificationLogo() {
        return R.drawable.notification_logo;
    }
}
