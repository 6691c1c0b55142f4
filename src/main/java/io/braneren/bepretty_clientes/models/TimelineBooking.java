/*
 * Booking as shown on a timeline, with venue and service details read straight from nested objects
 * and a state code derived from the paid, canceled and payment-method fields.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.SerializedName;

import io.braneren.bepretty_clientes.payments.BookingPaymentMethod;

public class TimelineBooking implements IBooking {
    /**
     * State codes returned by getState.
     */
    public static final int STATE_PAID = 0;
    public static final int STATE_WAITING_PAYMENT = 1;

    public static final int STATE_PAY_IN_LOCAL = 2;
    public static final int STATE_CANCELED = 4;

    public int id;
    public Boolean is_paid;
    public Boolean is_canceled;
    public String payment_method;
    public String start_date;
    public Venue venue;
    public Service venue_service;
    @SerializedName("has_user_comment")
    public Boolean hasComment;
    @SerializedName("client_checked_in")
    public Boolean checkin;

    /**
     * This getter needs venue to be non-null, and the service getters below need venue_service to
     * be non-null, or they throw NullPointerException.
     */
    public String getVenueAddress(){
        return this.venue.address;
    }

    public String getVenueName() {
        return this.venue.name;
    }

    public String getServiceName() {
        return this.venue_service.name;
    }

    public int getDuration() {
        return this.venue_service.time_length;
    }

    /**
     * Cancellation is checked before payment. A canceled booking gives 4. Otherwise a paid booking
     * gives 0. Otherwise a payment_method equal to the credit-card method string gives 1, and any
     * other method gives 2. is_canceled and is_paid are unboxed, so a null in either throws
     * NullPointerException, and so does a null payment_method at the last step.
     */
    @Override
    public int getState(){
        if (this.is_canceled){
            return TimelineBooking.STATE_CANCELED;
        }else{
            if(this.is_paid) {
                return STATE_PAID;
            }else{
                return this.payment_method.equals(BookingPaymentMethod.CREDIT_CARD_PAYMENT_METHOD.getBookingPaymentMethodString()) ? TimelineBooking.STATE_WAITING_PAYMENT : STATE_PAY_IN_LOCAL;
            }
        }
    }
}
