package io.braneren.bepretty_clientes.repositories;

import android.content.Context;
import android.view.View;

import io.braneren.bepretty_clientes.models.Booking;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.repositories.listeners.DataRetrievedListener;
import io.braneren.bepretty_clientes.repositories.listeners.DataUpdatedListener;
import io.braneren.bepretty_clientes.repositories.listeners.PageRetrievedListener;

public interface UserBookingRepository {
    /**
     * The listener receives the updated booking.
     */
    void cancelBooking(Context context, Booking booking, DataUpdatedListener<Booking> listener);

    /**
     * rating is passed through as is; no range is checked here.
     */
    void saveBookingComment(String title, Booking booking, String comment, int rating, Context context, DataUpdatedListener<Booking> listener);

    /**
     * Results arrive one page at a time through the page listener.
     */
    void findAllByUserId(int userId, PageRequest pageRequest, Context context,
                         PageRetrievedListener<Booking> bookingPageRetrievedListener);

    /**
     * Queries the server for a single booking.
     * Exposes the data retrieved through the listener.
     *
     * @param context To request data from the server.
     * @param userId The user owning the booking.
     * @param bookingId The booking to request.
     * @param listener The callback through which data is retrieved.
     */
    void findBookingById(Context context, int userId, int bookingId,
                                    DataRetrievedListener<Booking> listener);

    /**
     * Sets the optional view associated with this repository.
     * @param view The view to associate.
     */
    void setView(View view);

    /**
     * @return The view associated with this repository
     */
    View getView();
}
