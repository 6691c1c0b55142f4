/*
 * Carries the venue, service, booking request and error message of a failed payment. On track it
 * forwards the service, venue and message to the Analytics singleton's trackPaymentFailed. The
 * booking request only gates the call: when it is null, nothing is recorded.
 */
package io.braneren.bepretty_clientes.util.analytics.events;

import android.content.Context;

import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest;
import io.braneren.bepretty_clientes.util.Analytics;

public class BookingPaymentFailed implements  AnalyticsEvent {

    Venue mVenue;
    Service mService;
    BookingRequest mBooking;
    String mErrorMsg;

    public BookingPaymentFailed(Venue venue, Service service, BookingRequest booking, String errorMsg){
        mVenue = venue;
        mService = service;
        mBooking = booking;
        mErrorMsg = errorMsg;
    }

    @Override
    public void track(Context context) {
        if(mBooking != null){
            Analytics.getInstance().trackPaymentFailed(mService,mVenue, mErrorMsg);
        }
    }
}
