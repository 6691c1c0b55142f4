/*
 * Sends a check-in update for the booking carried in the intent's "booking" extra, then cancels
 * the notification once the update's callback receives data.
 */
package io.braneren.bepretty_clientes.view.notifications;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import io.braneren.bepretty_clientes.models.Booking;
import io.braneren.bepretty_clientes.network.ObjectCallback;
import io.braneren.bepretty_clientes.view.notifications.handlers.CheckInHandler;

public class DismissCheckInNotificationActivity extends DismissNotificationActivity {
    @Override
    public void onReceive(final Context context, Intent intent) {
        final Booking booking = (Booking) intent.getSerializableExtra("booking");
        CheckInHandler handler = new CheckInHandler();
        // The notification is cancelled from processData rather than straight away, so dismissal
        // waits for the callback to deliver a response.
        handler.updateCheckIn(String.valueOf(booking.id), context, new ObjectCallback<JsonObject>(context) {
            @Override
            protected Object processData(JsonObject data) {
                dismissNotification(context, intent);
                return null;
            }
        }, false);
    }
}
