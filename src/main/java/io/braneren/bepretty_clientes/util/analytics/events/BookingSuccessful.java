/*
 * Holds the venue, service and API booking of a completed booking, so they travel together as an
 * AnalyticsEvent.
 */
package io.braneren.bepretty_clientes.util.analytics.events;

import android.content.Context;

import io.braneren.bepretty_clientes.models.BookingAPI;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.Venue;

public class BookingSuccessful implements  AnalyticsEvent{

    Venue mVenue;
    Service mService;
    BookingAPI mBooking;

    public BookingSuccessful(Venue venue, Service service, BookingAPI booking){
        mVenue = venue;
        mService = service;
        mBooking = booking;
    }

    @Override
    public void track(Context context) {

    }
}
