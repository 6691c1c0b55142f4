/*
 * Maps a push payload bundle to the matching CustomNotification subclass after
 * NotificationType.getNotificationTypeFromBundle classifies it. Check-in and booking notifications
 * get both contexts, branch and marketing only the application context, and CleverTap only the
 * given context.
 */
package io.braneren.bepretty_clientes.view.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationFactory {
    public static CustomNotification getNotification(int id, Context appContext, Context context, Bundle data) {
        NotificationType type = NotificationType.getNotificationTypeFromBundle(data);

        CustomNotification notification = null;
        // NONE has no case, so unrecognised payloads return null and callers must check before
        // sending.
        switch (type) {
            case CHECKIN:
                notification = new CheckInNotification(id, appContext, context, data);
                break;
            case BOOKING:
                notification = new BookingNotification(id, appContext, context, data);
                break;
            case BRANCH:
                notification = new BranchNotification(id, appContext, data);
                break;
            case MARKETING:
                notification = new MarketingNotification(id, appContext, data);
                break;
            case CLEVERTAP:
                notification = new CleverTapNotification(id, context, data);
                break;
        }

        return notification;
    }
}
