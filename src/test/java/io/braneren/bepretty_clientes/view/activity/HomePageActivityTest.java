/*
 * Books one service two days ahead through the app's repository, opens home, and checks the
 * bookings tab's badge against a count made from the backend's own list. It then selects each of
 * the five tabs. The count applies the rule the badge must follow: among the first ten bookings by
 * descending start date, those not cancelled that start after now.
 */
package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.BookingAPI;
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.repositories.BookingRepository;
import io.braneren.bepretty_clientes.repositories.impl.BookingRepositoryImpl;

/** Home's five tabs open their pages; the bookings tab's badge counts the upcoming bookings. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    @Test
    public void theTabsOpenTheirPagesAndTheBadgeCountsTheUpcomingBookings() throws Exception {
        Context context = AppDriver.loggedIn();
        // Two days ahead at 11:00 Santiago time, so the new booking counts as upcoming.
        String start = new DateTime(DateTimeZone.forID("America/Santiago")).plusDays(2).withTime(11, 0, 0, 0).toString();
        // Carries the listener's booking back to the test thread, which waits on it below.
        final AtomicReference<BookingAPI> booked = new AtomicReference<>();
        new BookingRepositoryImpl().createBooking(context, new BookingRequest.BookingRequestBuilder()
                .setVenueService("/api/v1/venue_service/1/").setStartDate(start).setUserPhone("+56911112222")
                .createPostBooking(), false, new BookingRepository.BookingAPIListener() {
                    @Override public void onDataFetched(BookingAPI data) { booked.set(data); }
                    @Override public void onDataUpdate(BookingAPI data) { booked.set(data); }
                    @Override public void onErrorResponse(String textError) { throw new AssertionError(textError); }
                });
        // Home is opened only once the booking exists, so the badge must include it.
        AppDriver.idle(() -> booked.get() != null);

        HomePageActivity home = (HomePageActivity) AppDriver.launch();
        TextView badge = home.tabLayout.getTabAt(HomePageActivity.USER_BOOKINGS_TAB).getCustomView().findViewById(R.id.tab_badge);
        // The badge stays empty until its count has loaded.
        AppDriver.idle(() -> badge.getText().length() > 0);
        int upcoming = 0; // on the first page, as the bookings tab asks for it
        // With limit=10 and -start_date, an upcoming booking outside these ten rows is not
        // counted.
        for (JsonElement b : AppDriver.backend("/api/v1/accounts/" + new StorageAPI(context).getUser().id + "/bookings?limit=10&order_by=-start_date").getAsJsonArray("objects")) {
            JsonObject booking = b.getAsJsonObject();
            // Worked example: three rows, one cancelled and one already started, give a count of
            // 1.
            if (!booking.get("is_canceled").getAsBoolean() && DateTime.parse(booking.get("start_date").getAsString()).isAfterNow()) upcoming++;
        }
        // The badge must show the count as a plain number.
        assertEquals(String.valueOf(upcoming), badge.getText().toString());

        int[] titles = {R.string.tab_home, R.string.tab_favorites, R.string.tab_pretty_credits, R.string.tab_search, R.string.tab_bookings};
        // Walks the indexes from 4 down to 0, so titles[tab] always matches the tab with the same
        // index.
        for (int tab = titles.length - 1; tab >= 0; tab--) {
            home.tabLayout.getTabAt(tab).select();
            // Each tab's custom view must show its own title string.
            assertEquals(home.getString(titles[tab]), ((TextView) home.tabLayout.getTabAt(tab).getCustomView().findViewById(R.id.tab_title)).getText().toString());
            // Selecting a tab must move the pager to the same index.
            assertEquals(tab, home.pager.getCurrentItem());
        }
    }
}
