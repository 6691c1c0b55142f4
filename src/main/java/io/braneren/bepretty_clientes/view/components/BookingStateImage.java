/*
 * Shows an icon for a booking's state code, picking one of three drawables or hiding itself.
 * Callers reach applyState through BookingStateContainer, each time the booking shown changes.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.IBooking;
import io.braneren.bepretty_clientes.view.components.interfaces.BookingStateContainer;

/**
 * BookingStateImage. Implements the BookingStateContainer interface to set the image state according
 * to the given booking.
 */
public class BookingStateImage extends ImageView implements BookingStateContainer {

    /**
     * Drawable resource ids; applyState turns them into drawables on each call.
     */
    public static final int STATE_IMAGE_PAID = R.drawable.pagado;
    public static final int STATE_IMAGE_NOT_PAID = R.drawable.no_pagado;
    public static final int STATE_IMAGE_CANCELED = R.drawable.booking_canceled;

    public BookingStateImage(Context context) {
        super(context);
    }

    public BookingStateImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookingStateImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyState(IBooking anIBooking) {
        int state = anIBooking.getState();
        switch (state) {
            case 0: // paid
                // Each shown case sets VISIBLE again because an earlier call with another state
                // may have set the view to GONE.
                setVisibility(VISIBLE);
                setImageDrawable(ContextCompat.getDrawable(getContext(), STATE_IMAGE_PAID));
                break;
            case 4: // canceled
                setVisibility(VISIBLE);
                setImageDrawable(ContextCompat.getDrawable(getContext(), STATE_IMAGE_CANCELED));
                break;
            case 1: // not paid
                setVisibility(VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(getContext(), STATE_IMAGE_NOT_PAID);
                setImageDrawable(drawable);
                break;
            // Any code other than 0, 1 and 4, for example 2, hides the view without clearing its
            // last drawable.
            default:
                // any other state hides the image
                setVisibility(GONE);
        }
    }
}
