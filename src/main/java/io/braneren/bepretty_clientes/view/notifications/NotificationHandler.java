/*
 * Routes an opened notification to its screen, keyed by the type string stored on the intent. Each
 * call first logs the opening to analytics. Marketing and check-in intents then go to their
 * handlers, whose callbacks either open the home page or finish the calling activity. Booking
 * intents open the booking detail screen directly, and any other type is only logged.
 */
package io.braneren.bepretty_clientes.view.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.view.activity.BookingDetailActivity;
import io.braneren.bepretty_clientes.view.activity.HomePageActivity;
import io.braneren.bepretty_clientes.view.notifications.handlers.CheckInHandler;
import io.braneren.bepretty_clientes.view.notifications.handlers.MarketingHandler;

public class NotificationHandler {

    /**
     * goToHome selects where the marketing and check-in callbacks end up: true replaces the task
     * with the home page, false just closes the given activity.
     */
    public void handle(final Intent intent, final Activity activity, final boolean goToHome) {
        NotificationType type = NotificationType.fromString(intent.getType());

        Bundle bundle = intent.getExtras();
        // The defaults keep analytics working when the payload lacks these keys; such a payload is
        // logged as "no_id" and "no_type".
        String id = bundle.getString("id", "no_id");
        String msgType = bundle.getString("type", "no_type");
        Analytics.getInstance().trackOpenedNotification(id, msgType);

        switch (type) {
            case MARKETING:
                MarketingHandler marketingHandler = new MarketingHandler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (goToHome) {
                            NotificationHandler.this.startHomePageActivity(activity);
                        } else {
                            activity.finish();
                        }

                        // Returning false reports the message as not fully handled by this
                        // callback.
                        return false;
                    }
                });
                marketingHandler.handle(intent, activity);
                break;
            case CHECKIN:
                CheckInHandler checkInHandler = new CheckInHandler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (goToHome) {
                            NotificationHandler.this.startHomePageActivity(activity);
                        } else {
                            activity.finish();
                        }

                        return false;
                    }
                });
                checkInHandler.handle(intent, activity);
                break;
            case BOOKING:
                Intent bookingIntent = new Intent(activity, BookingDetailActivity.class);
                // booking_id may arrive as a string, as from a push payload, or as an Integer. The
                // string form is tried first, so "42" becomes 42, and if neither form is present
                // the detail screen opens without an id.
                if (intent.getExtras().getString("booking_id") != null)
                    bookingIntent.putExtra("booking_id", Integer.parseInt(intent.getExtras().getString("booking_id")));
                else if (intent.getExtras().get("booking_id") != null)
                    bookingIntent.putExtra("booking_id", (Integer) intent.getExtras().get("booking_id"));
                activity.startActivity(bookingIntent);
                activity.finish();
                break;
        }
    }

    private void startHomePageActivity(Activity activity) {
        Intent homeIntent = new Intent(activity, HomePageActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(homeIntent);
        activity.finish();
    }
}
