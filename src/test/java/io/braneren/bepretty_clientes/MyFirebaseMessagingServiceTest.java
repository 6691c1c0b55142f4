/*
 * Tests the app's Firebase messaging service by building it with Robolectric and handing it push
 * data as intent extras. It then checks the notification posted, the activities its content intent
 * leads to, the token registered on the backend, and the hand-off to CleverTap. Each test resets
 * the process first through AppDriver.loggedIn or loggedOut. handToService creates the service and
 * delivers one start command, and shown reads the first posted notification. Token registration is
 * checked by polling the backend's device list through AppDriver.backend.
 */
package io.braneren.bepretty_clientes;

import static io.braneren.bepretty_clientes.AppDriver.backend;
import static io.braneren.bepretty_clientes.AppDriver.idle;
import static io.braneren.bepretty_clientes.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonElement;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.braneren.bepretty_clientes.models.BookingAPI;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.repositories.BookingRepository;
import io.braneren.bepretty_clientes.repositories.impl.BookingRepositoryImpl;
import io.braneren.bepretty_clientes.view.activity.BookingDetailActivity;
import io.braneren.bepretty_clientes.view.activity.HomePageActivity;
import io.braneren.bepretty_clientes.view.activity.MainActivity;
import io.braneren.bepretty_clientes.view.activity.UserProfileActivity;

/** Pushes as Firebase hands them to the app's service, and the device's token on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void aBookingPushShowsANotificationThatOpensTheBooking() throws Exception {
        Context context = AppDriver.loggedIn();
        User user = new StorageAPI(context).getUser();
        AtomicReference<BookingAPI> booked = new AtomicReference<>();
        // A real booking is created through the app's repository first, so the push carries an id
        // the detail screen can load. Its start is five days ahead at noon Santiago time, so it
        // always lies in the future.
        new BookingRepositoryImpl().createBooking(context, new BookingRequest.BookingRequestBuilder().setVenueService("/api/v1/venue_service/1/")
                .setStartDate(new DateTime(DateTimeZone.forID("America/Santiago")).plusDays(5).withTime(12, 0, 0, 0).toString())
                .setUserPhone("+56911112222").createPostBooking(), false, new BookingRepository.BookingAPIListener() {
                    @Override public void onDataFetched(BookingAPI data) { booked.set(data); }
                    @Override public void onDataUpdate(BookingAPI data) { booked.set(data); }
                    @Override public void onErrorResponse(String textError) { throw new AssertionError(textError); }
                });
        // The repository answers asynchronously, so the test waits until a listener has stored the
        // booking.
        idle(() -> booked.get() != null);

        // Every extra is a string, as in a push data payload; receiver_id is the stored user's id.
        handToService(new Intent().putExtra("id", "41").putExtra("type", "booking").putExtra("receiver_id", String.valueOf(user.id))
                .putExtra("booking_id", String.valueOf(booked.get().id)).putExtra("date", "2030-01-07T12:00:00-03:00")
                .putExtra("message", "Tu reserva está confirmada").putExtra("provider", "Carla").putExtra("service", "Corte de pelo")
                .putExtra("sender", "salon@example.com"));
        Notification shown = shown(context);
        // The message extra is expected as the notification's title.
        assertEquals("Tu reserva está confirmada", shadowOf(shown).getContentTitle());

        // Starts the intent saved inside the PendingIntent, as a tap on the notification would. It
        // then follows each activity that chains from it, as AppDriver.launch does.
        Activity front = AppDriver.start(shadowOf(shown.contentIntent).getSavedIntent());
        for (Intent next; (next = shadowOf(front).getNextStartedActivity()) != null; ) front = AppDriver.start(next);
        BookingDetailActivity detail = (BookingDetailActivity) front;
        // The expected text arrives only after the detail request answers, so the test waits first
        // and asserts afterwards, making a timeout fail plainly.
        idle(() -> texts(detail.findViewById(R.id.booking_detail_card)).contains("Salón Aurora"));
        assertTrue(texts(detail.findViewById(R.id.booking_detail_card)).contains("Salón Aurora"));
    }

    @Test
    public void aLoggedOutTapOfAMarketingPushReachesTheLoginScreen() throws Exception {
        Context context = AppDriver.loggedOut();
        handToService(new Intent().putExtra("id", "77").putExtra("type", "marketing").putExtra("receiver_id", "0")
                .putExtra("title", "Promo").putExtra("message", "Hoy 20% en cortes"));
        Notification shown = shown(context);

        Activity splash = AppDriver.start(shadowOf(shown.contentIntent).getSavedIntent());
        // Logged out, the splash must start exactly MainActivity. The assertNull below shows it
        // started nothing else as well.
        assertTrue(AppDriver.next(splash) instanceof MainActivity);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aMarketingMessageClosedWithBackGoesHomeOnce() throws Exception {
        Context context = AppDriver.loggedIn();
        handToService(new Intent().putExtra("id", "78").putExtra("type", "marketing").putExtra("receiver_id", "0")
                .putExtra("title", "Promo").putExtra("message", "Hoy 20% en cortes"));
        Activity splash = AppDriver.start(shadowOf(shown(context).contentIntent).getSavedIntent());
        // The message is shown as a dialog; getLatestDialog returns the most recent one
        // Robolectric recorded.
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(texts(message.getWindow().getDecorView()).contains("Hoy 20% en cortes"));
        // cancel is what the back key does to a cancelable dialog.
        message.cancel();
        AppDriver.idleFor(100);
        // One start of HomePageActivity and then nothing; a second intent would mean home opened
        // twice.
        assertEquals(HomePageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aNewTokenIsRegisteredAtLoginAndRemovedAtLogOut() throws Exception {
        Context context = AppDriver.loggedOut();
        // A random token keeps this test's entry apart from others in the backend's shared device
        // list.
        String token = "fcm-" + UUID.randomUUID();
        // Handed to the service before anyone logs in, so registration must happen at the later
        // login.
        handToService(new Intent().putExtra(FirebaseMessagingService.EXTRA_TOKEN, token));

        Activity login = AppDriver.launch();
        ((EditText) login.findViewById(R.id.email)).setText(AppDriver.EMAIL);
        ((EditText) login.findViewById(R.id.password)).setText(AppDriver.PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        idle(() -> registered(token));
        assertTrue(registered(token));

        Activity profile = AppDriver.start(new Intent(context, UserProfileActivity.class));
        profile.findViewById(R.id.logout).performClick();
        assertTrue(AppDriver.next(profile) instanceof MainActivity);
        // Logout is checked on the backend's side: the device entry carrying the token must
        // disappear.
        idle(() -> !registered(token));
        assertFalse(registered(token));
    }

    @Test
    public void aCleverTapPushWithoutATypeIsHandedToCleverTap() throws Exception {
        AppDriver.loggedOut();
        handToService(new Intent().putExtra("id", "65").putExtra("receiver_id", "0").putExtra("wzrk_pn", "true").putExtra("nm", "Tu descuento te espera"));
        // CleverTapAPI.notifications is static, so the push is matched by its own text rather than
        // by count.
        assertTrue(CleverTapAPI.notifications.stream().anyMatch(push -> "Tu descuento te espera".equals(push.getString("nm"))));
    }

    private static void handToService(Intent intent) {
        // Runs onCreate, then onStartCommand with the intent, flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** The notification the service posted. */
    private static Notification shown(Context context) {
        // Throws IndexOutOfBoundsException if the service posted nothing.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    }

    /**
     * Checked exceptions become AssertionError so the check can run inside the BooleanSupplier
     * lambdas given to idle.
     */
    private static boolean registered(String token) {
        try {
            for (JsonElement device : backend("/stand-in/devices").getAsJsonArray("objects"))
                if (token.equals(device.getAsJsonObject().get("registration_id").getAsString())) return true;
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
