/*
 * Holds the payment and cancellation flags that Gson fills for bookings, and folds them into one
 * state code. getState checks cancellation first, then payment, then whether the payment method
 * string matches the credit card method.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.braneren.bepretty_clientes.payments.BookingPaymentMethod;

import java.io.Serializable;

public abstract class BaseBooking implements Serializable, IBooking {

    public static final int           STATE_PAID = 0;
    public static final int           STATE_WAITING_PAYMENT = 1;
    public static final int           STATE_PAY_IN_LOCAL = 2;
    public static final int           STATE_CANCELED = 4;

    @SerializedName("payment_method")
    @Expose
    public String          payment_method;
    @SerializedName("is_paid")
    @Expose
    public boolean         is_paid;

    @SerializedName("is_canceled")
    @Expose
    public boolean         is_canceled;

    /**
     * The order sets precedence. A canceled booking reports STATE_CANCELED even when is_paid is
     * true, and a paid booking reports STATE_PAID whatever its method. payment_method is read only
     * when neither flag is set, so it must be non-null in that case.
     */
    @Override public int getState() {
        int state;
        if (is_canceled) {
            state = STATE_CANCELED;
        } else if (is_paid) {
            state = STATE_PAID;
        } else if (payment_method.equals(
                BookingPaymentMethod.CREDIT_CARD_PAYMENT_METHOD.getBookingPaymentMethodString())) {
            state = STATE_WAITING_PAYMENT;
        } else {
            state = STATE_PAY_IN_LOCAL;
        }
        return state;
    }
}
