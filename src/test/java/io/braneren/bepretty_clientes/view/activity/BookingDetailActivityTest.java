/*
 * Tests BookingDetailActivity against the backend server that AppDriver starts. Each test logs in
 * the seed account, then makes or names a booking. It opens the detail either by tapping a row in
 * home's bookings tab or by handing a view intent to SplashActivity. It then checks the card
 * against the JSON the server holds for that booking. The helper book waits on the main looper
 * until the repository's listener has delivered a booking, and open relies on the splash starting
 * the detail as its next activity.
 */
package io.braneren.bepretty_clientes.view.activity;

import static io.braneren.bepretty_clientes.AppDriver.backend;
import static io.braneren.bepretty_clientes.AppDriver.idle;
import static io.braneren.bepretty_clientes.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Booking;
import io.braneren.bepretty_clientes.models.BookingAPI;
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.repositories.BookingRepository;
import io.braneren.bepretty_clientes.repositories.impl.BookingRepositoryImpl;

/** A booking's detail opened from home's bookings tab or a link, its cancel and rating, and a link to a booking that isn't there. */
@RunWith(RobolectricTestRunner.class)
public class BookingDetailActivityTest {

    @Test
    public void bookingDetailOpensFromTheBookingsList() throws Exception {
        Context context = AppDriver.loggedIn();
        // The booking is placed five days ahead at 10:00 Santiago time, so it is upcoming and has
        // a row in the bookings tab.
        book(context, 1, new DateTime(DateTimeZone.forID("America/Santiago")).plusDays(5).withTime(10, 0, 0, 0));

        HomePageActivity home = (HomePageActivity) AppDriver.launch();
        home.tabLayout.getTabAt(HomePageActivity.USER_BOOKINGS_TAB).select();
        // The list is reached through the fragment the pager adapter returns for the tab, and
        // getView() has to be non-null for it, so the tab is selected first.
        RecyclerView bookings = ((FragmentStatePagerAdapter) home.pager.getAdapter()).getItem(HomePageActivity.USER_BOOKINGS_TAB)
                .getView().findViewById(R.id.recyclerView);
        // Rows come from the server asynchronously, so the looper runs until firstBooking finds a
        // shown row, for at most ten seconds; if none appears, the click below fails on null.
        idle(() -> firstBooking(bookings) != null);
        firstBooking(bookings).performClick();
        BookingDetailActivity detail = AppDriver.next(home);
        // The detail carries the booking as a serializable extra. Its id is used to ask the server
        // for the same booking under the stored user's account, so the card is compared with what
        // the server returns rather than with values fixed in the test.
        Booking booking = (Booking) detail.getIntent().getSerializableExtra("booking");
        JsonObject held = backend("/api/v1/accounts/" + new StorageAPI(context).getUser().id + "/bookings/" + booking.id + "/");
        assertEquals(View.VISIBLE, detail.bookingDetailCard.getVisibility());
        assertTrue(texts(detail.bookingDetailCard).contains(held.getAsJsonObject("venue_service").get("name").getAsString()));
        assertTrue(texts(detail.bookingDetailCard).contains(held.getAsJsonObject("beauty_provider").get("alias").getAsString()));
    }

    /** Books the venue service at the given time, through the app's BookingRepository. */
    private static BookingAPI book(Context context, int venueService, DateTime start) throws Exception {
        AtomicReference<BookingAPI> booked = new AtomicReference<>();
        // The venue service goes in as its resource path, so 1 becomes "/api/v1/venue_service/1/".
        // The start goes in as the Joda DateTime's ISO text.
        new BookingRepositoryImpl().createBooking(context, new BookingRequest.BookingRequestBuilder()
                .setVenueService("/api/v1/venue_service/" + venueService + "/").setStartDate(start.toString()).setUserPhone("+56911112222")
                .createPostBooking(), false, new BookingRepository.BookingAPIListener() {
                    // Either listener callback fills the reference that ends the wait below; an
                    // error callback is raised as an AssertionError carrying the error text.
                    @Override public void onDataFetched(BookingAPI data) { booked.set(data); }
                    @Override public void onDataUpdate(BookingAPI data) { booked.set(data); }
                    @Override public void onErrorResponse(String textError) { throw new AssertionError(textError); }
                });
        // idle gives up after ten seconds without failing, so a booking that never arrives comes
        // back from this helper as null.
        idle(() -> booked.get() != null);
        return booked.get();
    }

    /** A link to the user's booking, as its intent reaches the launcher: the detail it opens. */
    private static BookingDetailActivity open(Context context, int booking) throws Exception {
        // The view intent is addressed explicitly to SplashActivity, as a followed link reaches
        // the launcher. Only the booking id in the path varies, and next then sets up the detail
        // the splash started.
        Activity splash = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8765/cuentas/1/reservas/" + booking + "/"))
                .setClass(context, SplashActivity.class));
        return AppDriver.next(splash);
    }

    @Test
    public void aCancelInTheDetailShowsOnItsCard() throws Exception {
        Context context = AppDriver.loggedIn();
        // Venue service 3, four days ahead at noon, gives a future booking whose card shows the
        // cancel button.
        BookingAPI booking = book(context, 3, new DateTime(DateTimeZone.forID("America/Santiago")).plusDays(4).withTime(12, 0, 0, 0));
        BookingDetailActivity detail = open(context, booking.id);
        View cancel = detail.bookingDetailCard.findViewById(R.id.cancel_button);
        // tap waits until the button shows "Cancelar" and clicks it. The confirmation is an
        // AlertDialog, and its positive button sends the cancel.
        AppDriver.tap(cancel, "Cancelar");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button is hidden once the answer has been applied. The final check reads is_canceled
        // from the server, so a hidden button without a stored cancel still fails.
        idle(() -> cancel.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, cancel.getVisibility());
        assertTrue(backend("/api/v1/bookings/" + booking.id + "/").get("is_canceled").getAsBoolean());
    }

    @Test
    public void aRatingInTheDetailShowsOnItsCard() throws Exception {
        Context context = AppDriver.loggedIn();
        DateTime now = new DateTime(DateTimeZone.forID("America/Santiago"));
        BookingAPI booking;
        // The stand-in books no past time: the past booking is made as ten days ago
        DateTimeUtils.setCurrentMillisFixed(now.minusDays(10).getMillis());
        try {
            booking = book(context, 1, now.minusDays(9).withTime(16, 0, 0, 0));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        BookingDetailActivity detail = open(context, booking.id);
        View rate = detail.bookingDetailCard.findViewById(R.id.rate_button);
        // The card of this past booking shows a rate button. The rating dialog's bar and comment
        // are filled directly, and the dialog's own rate_button, not the card's, submits them.
        AppDriver.tap(rate, "Evaluar");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating)).setRating(5);
        ((TextView) dialog.findViewById(R.id.comment)).setText("Muy buen corte");
        dialog.findViewById(R.id.rate_button).performClick();
        idle(() -> rate.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, rate.getVisibility());
        // The stored rating is read back from the server as an int and must equal the five stars
        // set in the dialog.
        assertEquals(5, backend("/api/v1/accounts/1/bookings/" + booking.id).get("rating").getAsInt());
    }

    @Test
    public void aLinkToAnUnknownBookingShowsTheMessage() throws Exception {
        Context context = AppDriver.loggedIn();
        // Booking 999999 is taken as an id the server does not hold. The detail stays open, shows
        // the error_loading_info text and keeps its card gone.
        BookingDetailActivity detail = open(context, 999999);
        String message = context.getString(R.string.error_loading_info);
        idle(() -> texts(detail).contains(message));
        assertTrue(texts(detail).contains(message));
        assertEquals(View.GONE, detail.bookingDetailCard.getVisibility());
    }

    @Test
    public void aLinkToAnotherAccountsBookingClosesTheScreenWithTheMessage() throws Exception {
        // A new account follows a link to the seed account's booking, which the stand-in refuses (403)
        AppDriver.signedUp("Otra Cuenta", UUID.randomUUID() + "@example.com");
        // signedUp returns a User rather than a Context, so the application is fetched here. The
        // new account is now the stored user, so the link to booking 1 is asked with its session.
        Context context = RuntimeEnvironment.getApplication();
        BookingDetailActivity detail = open(context, 1);
        // isFinishing is polled because the refusal arrives asynchronously; the toast read
        // afterwards is the latest one shown, which must be the booking_not_found text.
        idle(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertEquals(context.getString(R.string.booking_not_found), ShadowToast.getTextOfLatestToast());
    }

    /** The first booking row of the bookings list, or null. */
    private static View firstBooking(RecyclerView list) {
        // A child of the recycler may lack element_container or have it hidden. The first shown
        // one is returned, so the click lands on a booking row.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.element_container);
            if (row != null && row.isShown()) return row;
        }
        return null;
    }
}
