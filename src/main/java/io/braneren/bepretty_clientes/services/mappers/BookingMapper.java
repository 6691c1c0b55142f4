/*
 * Converts bookings between the API shape, the full Booking and the timeline booking. Fields are
 * copied one by one, and comments and providers are reduced to minimal forms.
 */
package io.braneren.bepretty_clientes.services.mappers;

import io.braneren.bepretty_clientes.models.BeautyProvider;
import io.braneren.bepretty_clientes.models.Booking;
import io.braneren.bepretty_clientes.models.BookingAPI;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.TimelineBooking;
import io.braneren.bepretty_clientes.models.Venue;

public class BookingMapper {
    /**
     * The provider keeps only an alias: it comes from the given provider when one is passed,
     * otherwise from the booking's provider field. All other provider data is dropped.
     */
    public Booking bookingAPItoBooking(BookingAPI bookingAPI, BeautyProvider beautyProvider, Service service,
                                       Venue venue) {
        BeautyProvider provider = new BeautyProvider();
        if (beautyProvider != null) {
            provider.alias = beautyProvider.alias;
        } else {
            provider.alias = bookingAPI.provider;
        }
        return new Booking(bookingAPI, provider, venue, service);
    }

    public Booking timelineBookingToBooking(TimelineBooking input) {
        Booking output = new Booking();
        output.id = input.id;
        output.start_date = input.start_date;
        output.payment_method = input.payment_method;
        output.is_paid = input.is_paid;
        output.is_canceled = input.is_canceled;
        output.venue_service = input.venue_service;
        // Both input and output now point to the same venue_service object, so setting its venue
        // here also changes the input's service.
        output.venue_service.venue = input.venue;
        output.uri = "/api/v1/bookings/" + input.id + "/";
        // A timeline booking carries only a flag, so a placeholder comment built from 0 and two
        // empty strings marks that a comment exists.
        if (input.hasComment) {
            output.setComment(0, "", "");
        }
        return output;
    }

    public TimelineBooking bookingToTimelineBooking(Booking input) {
        TimelineBooking output = new TimelineBooking();
        output.id = input.id;
        output.start_date = input.start_date;
        output.payment_method = input.payment_method;
        output.is_paid = input.is_paid;
        output.is_canceled = input.is_canceled;
        // checkin is not taken from the booking; it is always set to false.
        output.checkin = false;

        output.venue = input.venue_service.venue;
        output.venue_service = input.venue_service;
        // The comment is reduced to a flag that only says whether one is present.
        if (input.comment != null) {
            output.hasComment = true;
        } else {
            output.hasComment = false;
        }
        return output;
    }
}
