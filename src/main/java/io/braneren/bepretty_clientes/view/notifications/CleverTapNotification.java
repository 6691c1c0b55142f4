/*
 * Hands a CleverTap push to the CleverTap SDK, which renders it from the push Bundle.
 */
package io.braneren.bepretty_clientes.view.notifications;

import android.content.Context;
import android.os.Bundle;

import com.clevertap.android.sdk.CleverTapAPI;

/**
 * Procesa el push de CleverTap.
 */
class CleverTapNotification extends CustomNotification {

    public CleverTapNotification(int notificationId, Context ctx, Bundle data) {
        super(ctx, notificationId, data);

        // Pushes without a wzrk_cid get the app's default channel, written into the same Bundle
        // that send() passes on.
        if ((data.getString("wzrk_cid", "")).isEmpty()) {
            data.putString("wzrk_cid", NotificationsRepositoryImpl.NOTIFICATIONS_DEFAULT_CHANNEL);
        }
    }

    /**
     * Delega en CleverTap la creacion de la notificacion.
     */
    @Override
    public void send() {
        CleverTapAPI.createNotification(ctx, info);
    }
}
