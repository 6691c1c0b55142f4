package io.braneren.bepretty_clientes.repositories;

import android.content.Context;
import android.view.View;

import io.braneren.bepretty_clientes.models.BookingAPI;
import io.braneren.bepretty_clientes.models.WalletDetail;
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.payments.PaymentMethod;
import io.braneren.bepretty_clientes.repositories.listeners.DataRetrievedListener;

/**
 * Base contract for booking repositories. Provides minimal access for all booking repositories.
 */
public interface BookingRepository {
    /**
     * Sets the optional view associated with this repository.
     * @param view The view to associate.
     */
    void setView(View view);

    /**
     * @return The view associated with this repository
     */
    View getView();

    /**
     * Queries the server to validate a booking request.
     * Exposes the result through the callback.
     *
     * @param context To request data from the server.
     * @param bookingRequest Must contain partial data for booking validation.
     * @param callback The callback through which data is retrieved.
     */
    void validateBooking(Context context, BookingRequest bookingRequest, BookingValidationListener callback);

    /**
     * isPayingWithPoints selects the points payment path for the request.
     */
    void createBooking(Context context, BookingRequest bookingRequest, boolean isPayingWithPoints, BookingAPIListener listener);

    void updateBooking(Context context, BookingRequest bookingRequest, boolean isPayingWithPoints, BookingAPIListener listener);

    void getBooking(Context context, int bookingId, DataRetrievedListener<BookingAPI> listener);

    /**
     * Fetches wallet details for an existing booking using the given wallet nickname and payment
     * method.
     */
    void walletBookingDetail(Context context, int bookingId, String nicknameWallet, PaymentMethod paymentMethod, WalletDetailCallback callback);

    /**
     * onDataFetched and onDataUpdate separate the results of a create call from those of an update
     * call.
     */
    interface BookingAPIListener {
        void onDataFetched(BookingAPI data);
        void onDataUpdate(BookingAPI data);
        void onErrorResponse(String textError);
    }

    interface BookingValidationListener {
        void onBookingValidated(BookingAPI bookingAPI);
        /**
         * Receives the RestError together with a readable message.
         */
        void onBookingValidationFailed(RestError error, String message);
    }

    interface WalletDetailCallback {
        void onDataFetched(WalletDetail data);
        void onError(String message, Integer code);
    }
}
