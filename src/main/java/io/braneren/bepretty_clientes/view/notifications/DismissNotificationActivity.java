/*
 * Cancels the notification whose id arrives in the intent's "notification_id" extra; subclasses
 * reuse dismissNotification and may call it later.
 */
package io.braneren.bepretty_clientes.view.notifications;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DismissNotificationActivity extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        dismissNotification(context, intent);
    }

    protected void dismissNotification(Context context, Intent intent) {
        // The id must match the one the notification was posted with, or cancel removes nothing.
        int id = intent.getExtras().getInt("notification_id");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(id);
    }
}
