/*
 * Shows a booking either straight from the intent or after fetching it for the stored user, with a
 * loader showing until it arrives. Cancel and comment results come back through the card's
 * listeners. Any change sets RESULT_OK, so the screen that opened this one can refresh when it
 * returns. A failed fetch shows a toast and closes the screen.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Booking;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.impl.UserBookingRepositoryImpl;
import io.braneren.bepretty_clientes.repositories.listeners.DataRetrievedListener;
import io.braneren.bepretty_clientes.repositories.listeners.DataUpdatedListener;
import io.braneren.bepretty_clientes.view.components.BookingDetailCard;

/**
 * One booking of the user, from the bookings list ("booking") or from a link, the timeline or a
 * push ("booking_id", fetched); it can be cancelled, rated or booked again from its card.
 */
public class BookingDetailActivity extends BaseActivity {

    BookingDetailCard bookingDetailCard;
    View loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.booking_detail_title);

        bookingDetailCard = findViewById(R.id.booking_detail_card);
        loader = findViewById(R.id.loader);
        bookingDetailCard.setOnBookingCanceledListener(new DataUpdatedListener<Booking>() {
            @Override
            public void onUpdate(Booking booking) {
                // Marked cancelled locally rather than fetched again, so showBooking below hides
                // the cancel action at once.
                booking.is_canceled = true;
                // RESULT_OK is the only signal the caller gets that the booking changed.
                setResult(RESULT_OK);
                showBooking(booking);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(BookingDetailActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
        bookingDetailCard.setOnBookingCommentListener(new DataUpdatedListener<Booking>() {
            @Override
            public void onUpdate(Booking booking) {
                setResult(RESULT_OK);
                showBooking(booking);
            }

            @Override
            public void onFail(String message) {
            }
        });

        // A booking passed in whole skips the fetch and the loader entirely.
        Booking booking = (Booking) getIntent().getSerializableExtra("booking");
        if (booking != null) {
            showBooking(booking);
            return;
        }
        loader.setVisibility(View.VISIBLE);
        UserBookingRepositoryImpl repository = new UserBookingRepositoryImpl();
        repository.setView(bookingDetailCard);
        // booking_id falls back to -1 when the extra is missing; the fetch uses the id of the
        // stored user.
        repository.findBookingById(this, new StorageAPI(this).getUser().id,
                getIntent().getIntExtra("booking_id", -1), new DataRetrievedListener<Booking>() {
                    @Override
                    public void onDataRetrieved(Booking data) {
                        showBooking(data);
                    }

                    @Override
                    public void onFail(RestError error) {
                        // Hides the loader, tells the user and closes, since without a booking
                        // there is nothing to show.
                        loader.setVisibility(View.GONE);
                        Toast.makeText(BookingDetailActivity.this, R.string.booking_not_found, Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
    }

    /**
     * Shared by every path that has a booking: it hides the loader, reveals the card and offers
     * cancelling only while the booking is not cancelled.
     */
    private void showBooking(Booking booking) {
        loader.setVisibility(View.GONE);
        bookingDetailCard.setVisibility(View.VISIBLE);
        bookingDetailCard.setShowCancel(!booking.is_canceled);
        bookingDetailCard.setBooking(booking);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up just finishes, so any RESULT_OK already set reaches the opening screen instead of a
        // new one being started.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
