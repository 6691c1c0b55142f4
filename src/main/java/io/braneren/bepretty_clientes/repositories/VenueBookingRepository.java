/*
 * Declares one asynchronous fetch that, for a venue, product, start date and time window, delivers
 * the unavailable bookings and a ServicePrice together in one callback, or a RestError on failure.
 */
package io.braneren.bepretty_clientes.repositories;

import android.content.Context;

import io.braneren.bepretty_clientes.models.ServicePrice;
import io.braneren.bepretty_clientes.models.UnavailableBooking;
import io.braneren.bepretty_clientes.network.RestError;

import java.util.List;

import org.joda.time.DateTime;

public interface VenueBookingRepository {
    void fetchData(Context context, int venueId, int productId, DateTime startDate, String startTime, String endTime, boolean calculateProductPrice, final Listener listener);

    interface Listener {
        void onDataFetched(List<UnavailableBooking> unavailableBookings, ServicePrice servicePrice);
        void onFail(RestError e);
    }
}
