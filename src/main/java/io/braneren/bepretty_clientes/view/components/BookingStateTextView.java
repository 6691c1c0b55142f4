/*
 * Sets a label for a booking's state code through BookingStateContainer, choosing among three
 * string resources. Unlike the image variant, it never hides itself, so some text always shows
 * after applyState.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.util.AttributeSet;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.IBooking;
import io.braneren.bepretty_clientes.view.components.interfaces.BookingStateContainer;

/**
 * BookingStateTextView. Implements the BookingStateContainer interface to set the text state according
 * to the given booking.
 */
public class BookingStateTextView extends BePrettyLightTextView implements BookingStateContainer {

    /**
     * String resource ids, looked up through the view's context on each applyState so the current
     * locale's text is used.
     */
    public static final int STATE_TEXT_PAID = R.string.booking_state_paid;
    public static final int STATE_TEXT_WAITING_PAYMENT = R.string.booking_state_waiting_payment;
    public static final int STATE_TEXT_PAY_IN_LOCAL = R.string.booking_state_pay_in_local;
    public BookingStateTextView(Context context) {
        super(context);
    }

    public BookingStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookingStateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyState(final IBooking anIBooking) {
        int state = anIBooking.getState();
        Context context = getContext();
        switch (state) {
            case 0: // paid
                setText(context.getString(STATE_TEXT_PAID));
                break;
            case 1: // waiting for payment
                setText(context.getString(STATE_TEXT_WAITING_PAYMENT));
                break;
            // Every code other than 0 and 1, including 4, shows the pay-at-venue text.
            default:
                // any other state is paid at the venue
                setText(context.getString(STATE_TEXT_PAY_IN_LOCAL));
        }
    }
}
