/*
 * Builds a booking notification from push data. The booking date is parsed in the stored country's
 * time zone and formatted into a Spanish detail text with provider and service. A pending intent
 * opens NotificationHandlerActivity with the push extras plus an integer booking id. On send, a
 * local broadcast always asks listeners to refresh credits, and the notification is shown only
 * when the stored user's email differs from the push sender.
 */
package io.braneren.bepretty_clientes.view.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.util.Libcomun;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Notificacion de una reserva.
 */
public class BookingNotification extends CustomNotification {

    /**
     * Hides the base class's info field; both end up referring to the same data Bundle.
     */
    Bundle info;

    public BookingNotification(int notificationId, Context ctx, Context appContext, Bundle data) {
        super(ctx, notificationId, data);

        notificationType = NotificationType.BOOKING;
        info = data;

        String countryCode = Libcomun.getStoredCountryCode(appContext);
        // The country code stored for the app selects the time zone used to read the booking date,
        // so the printed hour is local to that country.
        TimeZone countryTimeZone = CountryConfigurationFactory.get(countryCode).getTimeZone();

        DateTimeFormatter dtParser = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.forTimeZone(countryTimeZone));
        String date = buildDate(data, dtParser);

        Bundle bundleToPass = new Bundle(info);
        // The push carries booking_id as a string; it is replaced by an int here, and parseInt
        // throws if it is missing or not numeric.
        bundleToPass.putInt("booking_id", Integer.parseInt(data.getString("booking_id")));
        bundleToPass.putBoolean("from_notification", true);

        Intent goToBookingIntent = new Intent(ctx, NotificationHandlerActivity.class).putExtras(bundleToPass);
        // The notification type name becomes the intent's MIME type, which also takes part in
        // PendingIntent matching.
        goToBookingIntent.setType(notificationType.toString());

        String nameOfAction = ctx.getString(R.string.notification_go_to_booking_button);
        // The booking id is used as request code, so each booking keeps its own pending intent and
        // extras, also when a later push for the user's own booking is built but not shown.
        PendingIntent pendingGoToBookingIntent = PendingIntent.getActivity(ctx, bundleToPass.getInt("booking_id"), goToBookingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String notificationContentText = buildText(data, date);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, NotificationsRepositoryImpl.NOTIFICATIONS_DEFAULT_CHANNEL)
                .setSmallIcon(getNotificationLogo())
                .setLargeIcon(getLargeNotificationIcon(ctx))
                .setContentTitle(data.getString("message"))
                .setContentText(notificationContentText)
                .addAction(R.drawable.ic_action_stat_reply, nameOfAction, pendingGoToBookingIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationContentText)
                        .setBigContentTitle(data.getString("message")))
                .setTicker(data.getString("message"))
                .setAutoCancel(true);
        // Tapping the body fires the same pending intent as the action button.
        builder.setContentIntent(pendingGoToBookingIntent);

        this.notification = builder.build();
    }

    /**
     * Construimos la fecha de salida para las notificaciones de reserva.
     */
    private static String buildDate(Bundle data, DateTimeFormatter dtParser) {

        DateTime bookingDate = dtParser.parseDateTime(data.getString("date"));
        String day = DateTimeFormat.forPattern("d").print(bookingDate);
        // Pattern hh:mm a is a 12-hour clock with a marker, so 15:30 prints as 03:30 PM; the
        // weekday is the short text in the default locale.
        String hour = DateTimeFormat.forPattern("hh:mm a").print(bookingDate);

        return bookingDate.dayOfWeek().getAsShortText() + " " + day + " a las " + hour;
    }

    /**
     * Construimos el mensaje de salida para las notificaciones de reserva.
     */
    private static String buildText(Bundle data, String reservationDate) {
        return "Detalle de tu reserva:\n" +
                "Cuando: " + reservationDate +
        "\nCon el estilista: " + data.getString("provider") +
                "\nPara el servicio: " + data.getString("service");
    }

    /**
     * Avisa localmente para refrescar los creditos y muestra la notificacion de la reserva.
     */
    @Override
    public void send() {
        // Sent for every booking push, before the sender check, with the string extras copied from
        // the push.
        LocalBroadcastManager.getInstance(ctx)
                .sendBroadcast(new Intent("refreshPrettyCredits-events")
                                        .putExtra("venue_name", info.getString("venue_name"))
                                        .putExtra("type", info.getString("type"))
                                        .putExtra("booking_id", info.getString("booking_id"))
                                        .putExtra("venue_id", info.getString("venue_id")));

        StorageAPI storageAPI = new StorageAPI(ctx);

        // Solo se notifica si la reserva no la envio el propio usuario
        if (!storageAPI.getUser().email.equalsIgnoreCase(info.getString("sender"))) {
            // A sender that matches the user's email, ignoring case, suppresses only the visible
            // notification; a missing sender never matches, so the notification is shown.
            mNotificationManager.notify(notificationId, notification);
        }
    }
}
