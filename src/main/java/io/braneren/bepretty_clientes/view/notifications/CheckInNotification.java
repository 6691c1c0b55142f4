/*
 * Builds a check-in question notification only after fetching its booking. send() asks NetworkAPI
 * for the booking named by the push's booking_id and the stored user's id, deserializes the JSON
 * into a Booking with Gson, stores it in the push Bundle, and then builds and shows the
 * notification. That notification offers two action buttons and a content tap, each a pending
 * intent carrying the push extras, the notification id and the booking. Until that callback runs,
 * notification stays null.
 */
package io.braneren.bepretty_clientes.view.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Booking;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.NetworkAPI;
import io.braneren.bepretty_clientes.network.ObjectCallback;

public class CheckInNotification extends CustomNotification {

    /**
     * Used only to read the yes and no strings for the buttons and the check-in response.
     */
    Context appContext;
    StorageAPI storageAPI;

    public CheckInNotification(int notificationId, Context ctx, Context appContext, Bundle data) {

        super(ctx, notificationId, data);
        this.info = data;
        this.appContext = appContext;
        notificationType = NotificationType.CHECKIN;
        // La notificacion se construye en send(), una vez obtenida la reserva
        notification = null;
        this.storageAPI = new StorageAPI(ctx);
    }

    /**
     * Método que traera de la api los detalles de la reserva
     */
    @Override
    public void send() {

        String bookingId = info.getString("booking_id");

        // A push without booking_id does nothing: no request and no notification.
        if (bookingId != null) {

            getBooking(bookingId, new ObjectCallback<JsonObject>(ctx) {
                @Override
                protected Object processData(JsonObject response) {

                    Gson gson = new Gson();
                    Booking booking = gson.fromJson(response, Booking.class);
                    info.putSerializable("booking", booking);

                    // A booking without venue_service is stored in the Bundle but never shown.
                    if (booking.venue_service != null) {
                        buildNotification();
                        mNotificationManager.notify(notificationId, notification);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Método para consultar la reserva a la api
     */
    private void getBooking(String bookingId, ObjectCallback callback) {
        NetworkAPI networkAPI = new NetworkAPI(ctx);
        // The stored user's id and the booking id form the request; the response reaches the
        // callback given by send().
        networkAPI.getBooking(storageAPI.getUser().id, bookingId, callback);
    }

    /**
     * Metodo que construira la notificación
     */
    private void buildNotification() {

        // Reads back the Booking that send() stored, so this must run after processData has put it
        // there.
        Booking booking = (Booking)info.getSerializable("booking");

        Intent intentNo = new Intent(ctx, DismissCheckInNotificationActivity.class);
        intentNo.putExtras(info);
        intentNo.putExtra("notification_id", notificationId);
        intentNo.putExtra("booking", booking);
        intentNo.setAction(NotificationAction.CHECK_IN_YES.toString());
        intentNo.setType(notificationType.toString());

        // This pending intent is a broadcast while the other two start an activity; all three
        // share notificationId as request code.
        PendingIntent pendingIntentNo = PendingIntent.getBroadcast(ctx, notificationId, intentNo, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentYes = new Intent(ctx, NotificationHandlerActivity.class);
        intentYes.putExtras(info);
        intentYes.putExtra("notification_id",notificationId);
        // Only this intent carries check_in_response, set to the localized yes string.
        intentYes.putExtra("check_in_response", appContext.getString(R.string.yes));
        intentYes.putExtra("booking", booking);
        intentYes.putExtra("from_notification", true);
        // Distinct actions keep the two activity PendingIntents from matching one another despite
        // the same component, type and request code; otherwise FLAG_UPDATE_CURRENT would merge
        // them into one.
        intentYes.setAction(NotificationAction.CHECK_IN_NO.toString());
        intentYes.setType(notificationType.toString());

        PendingIntent pendingIntentYes = PendingIntent.getActivity(ctx, notificationId, intentYes, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentContent = new Intent(ctx, NotificationHandlerActivity.class);
        intentContent.putExtras(info);
        intentContent.putExtra("notification_id", notificationId);
        intentContent.putExtra("booking", booking);
        intentContent.putExtra("from_notification", true);
        intentContent.setAction(NotificationAction.CHECK_IN_NONE.toString());
        intentContent.setType(notificationType.toString());

        PendingIntent pendingIntentContent = PendingIntent.getActivity(ctx, notificationId, intentContent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The push message serves as both the short and the expanded text.
        String contentText = info.getString("message");

        String contentTitle = ctx.getString(R.string.booking_checkin_title);
        notification = new NotificationCompat.Builder(ctx, NotificationsRepositoryImpl.NOTIFICATIONS_DEFAULT_CHANNEL)
                .setContentIntent(pendingIntentContent)
                .setSmallIcon(getNotificationLogo())
                .setLargeIcon(getLargeNotificationIcon(ctx))
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(contentText)
                        .setBigContentTitle(contentTitle))
                .setTicker(info.getString("message"))
                .setAutoCancel(true)
                .addAction(R.drawable.ic_cross, appContext.getString(R.string.no), pendingIntentNo)
                .addAction(R.drawable.valid, appContext.getString(R.string.yes), pendingIntentYes)
                .build();
    }

    /**
     * Joins service, hour and provider with spaces; a null provider leaves a trailing space, e.g.
     * "Corte 10:00 ".
     */
    private String buildCheckInNotificationText(String serviceName, String hour, String providerName) {

        String with = "";

        if (providerName != null) {
            with = providerName;
        }

        return serviceName + " " + hour + " " + with;
    }
}
