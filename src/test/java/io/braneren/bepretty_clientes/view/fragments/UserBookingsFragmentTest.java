/*
 * Robolectric tests that drive the home page's bookings tab against the backend reached through
 * AppDriver. Bookings are first created through the app's BookingRepositoryImpl, then the tab is
 * selected, its UserBookingsFragment is found, and rows are located by service name. Results are
 * checked both on screen and by reading each booking back with backend. The context field must be
 * set by a test before book is called.
 */
package io.braneren.bepretty_clientes.view.fragments;

import static io.braneren.bepretty_clientes.AppDriver.backend;
import static io.braneren.bepretty_clientes.AppDriver.idle;
import static io.braneren.bepretty_clientes.AppDriver.texts;
import static io.braneren.bepretty_clientes.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.BookingAPI;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.repositories.BookingRepository;
import io.braneren.bepretty_clientes.repositories.impl.BookingRepositoryImpl;
import io.braneren.bepretty_clientes.view.activity.HomePageActivity;

/** The bookings tab: a new account's upcoming booking cancelled and past one rated, a refused load and a refresh. */
@RunWith(RobolectricTestRunner.class)
public class UserBookingsFragmentTest {

    /**
     * Set at the start of each test; book passes it to the repository, and the first test also
     * reads string resources from it.
     */
    private Context context;

    /** Books the venue service at 11:00 of the given day, through the app's BookingRepository. */
    private BookingAPI book(int venueService, DateTime day) throws Exception {
        // The result arrives through a listener rather than a return value, so it is held here and
        // polled until set; either listener callback stores the booking.
        AtomicReference<BookingAPI> booked = new AtomicReference<>();
        new BookingRepositoryImpl().createBooking(context, new BookingRequest.BookingRequestBuilder()
                .setVenueService("/api/v1/venue_service/" + venueService + "/").setStartDate(day.withTime(11, 0, 0, 0).toString())
                .setUserPhone("+56933334444").createPostBooking(), false, new BookingRepository.BookingAPIListener() {
                    @Override public void onDataFetched(BookingAPI data) { booked.set(data); }
                    @Override public void onDataUpdate(BookingAPI data) { booked.set(data); }
                    // A refused booking fails the test from inside the callback instead of leaving
                    // idle waiting.
                    @Override public void onErrorResponse(String textError) { throw new AssertionError(textError); }
                });
        // The condition becomes true only once one of the callbacks has stored a booking.
        idle(() -> booked.get() != null);
        return booked.get();
    }

    @Test
    public void anUpcomingBookingIsCancelledAndAPastOneRated() throws Exception {
        // A new account, so that the bookings other tests make for the seed account don't page these off
        User user = AppDriver.signedUp("Bea Reservas", "bea.reservas@example.com");
        context = RuntimeEnvironment.getApplication();
        // Days are taken in this zone, so withTime(11, 0, 0, 0) in book gives 11:00 local time for
        // both bookings.
        DateTime today = DateTime.now(DateTimeZone.forID("America/Santiago"));
        BookingAPI upcoming = book(3, today.plusDays(30)), past;
        // The stand-in books no past time: the past booking is made as ten days ago
        DateTimeUtils.setCurrentMillisFixed(today.minusDays(10).getMillis());
        try {
            past = book(1, today.minusDays(8));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }

        HomePageActivity home = (HomePageActivity) AppDriver.launch();
        home.getTabLayout().getTabAt(HomePageActivity.USER_BOOKINGS_TAB).select();
        UserBookingsFragment fragment = null;
        // The last UserBookingsFragment found wins; if there is none, the next line throws a
        // NullPointerException.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof UserBookingsFragment) fragment = (UserBookingsFragment) f;
        RecyclerView list = fragment.mBookingsListView;
        // The upcoming booking of service 3 is found by its service name once its row is bound.
        idle(() -> row(list, "Manicure express") != null);

        // The click goes to the clickable_component inside the cancel button, and the confirmation
        // dialog's positive button then confirms the cancellation.
        row(list, "Manicure express").findViewById(R.id.cancel_button).findViewById(R.id.clickable_component).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String bookings = "/api/v1/accounts/" + user.id + "/bookings/";
        // A cancelled row offers the repeat-booking action, which is awaited on screen before the
        // backend copy is checked.
        idle(() -> texts(row(list, "Manicure express")).contains(context.getString(R.string.repeat_booking)));
        assertTrue(texts(row(list, "Manicure express")).toString(), texts(row(list, "Manicure express")).contains(context.getString(R.string.repeat_booking)));
        assertTrue(backend(bookings + upcoming.id).get("is_canceled").getAsBoolean());

        // Scrolling to the last adapter position brings more rows into binding so that the past
        // booking's row can be found.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(() -> row(list, "Corte de pelo") != null);
        row(list, "Corte de pelo").findViewById(R.id.rate_button).findViewById(R.id.clickable_component).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rating)).setRating(4);
        ((TextView) rate.findViewById(R.id.comment)).setText("Muy buen corte");
        // This rate_button belongs to the dialog and sends the rating and comment.
        rate.findViewById(R.id.rate_button).performClick();
        // Once rated, the row's own rate button is hidden; GONE is asserted, not just any
        // non-visible state.
        idle(() -> row(list, "Corte de pelo").findViewById(R.id.rate_button).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, row(list, "Corte de pelo").findViewById(R.id.rate_button).getVisibility());
        // The backend keeps the comment in a nested booking_comment object and the score as a
        // top-level rating.
        assertEquals("Muy buen corte", backend(bookings + past.id).getAsJsonObject("booking_comment").get("comment").getAsString());
        assertEquals(4, backend(bookings + past.id).get("rating").getAsInt());
    }

    @Test
    public void aRefusedListEndsItsLoadAndARefreshForABookingNotOnItsPagesStaysAtTheTop() throws Exception {
        // The signed-in account's user is read from storage so that its id can be swapped.
        context = AppDriver.loggedIn();
        User user = new StorageAPI(context).getUser();
        int id = user.id;
        // The stand-in refuses another account's bookings (403): the tab first asks with another account's id
        user.id = id + 1000;
        // Saved before launch, so the tab's first request uses the wrong id and is refused.
        new StorageAPI(context).saveUser(user);
        HomePageActivity home = (HomePageActivity) AppDriver.launch();
        home.getTabLayout().getTabAt(HomePageActivity.USER_BOOKINGS_TAB).select();
        UserBookingsFragment fragment = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof UserBookingsFragment) fragment = (UserBookingsFragment) f;
        View loading = fragment.loadingBookings;
        // A refused load still ends with the loading view hidden.
        idle(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());

        // The fragment's own user object is corrected, so refresh asks for the signed-in account's
        // bookings.
        fragment.user.id = id;
        // No booking on the loaded pages has id 999999.
        fragment.refresh(999999);
        RecyclerView list = fragment.mBookingsListView;
        idle(() -> list.getChildCount() > 0);
        // Extra idle time lets any later scroll or selection settle before the list is checked.
        AppDriver.idleFor(1000);
        assertTrue(list.getChildCount() > 0);
        assertEquals(UserBookingsFragment.NO_BOOKING, fragment.mSelectedBooking);
        // An offset of 0 means the list still shows its first row.
        assertEquals(0, list.computeVerticalScrollOffset());
    }
}
