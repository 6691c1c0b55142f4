/*
 * Fetches, cancels and comments on a user's bookings through the API service. Each public method
 * hands a callback to validate from SecureRepository, and that callback runs the matching
 * underscore method that issues the request. Results go to the given listener. For lookups, a
 * not-found error also shows a snackbar anchored to the view set through setView, and that view is
 * read when the error arrives. Successful cancel and comment calls report the caller's own Booking
 * object, updated where needed, rather than a new copy from the server.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Booking;
import io.braneren.bepretty_clientes.models.BookingComment;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.network.Page;
import io.braneren.bepretty_clientes.network.RestCallback;
import io.braneren.bepretty_clientes.network.RestClient;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.SecureRepository;
import io.braneren.bepretty_clientes.repositories.UserBookingRepository;
import io.braneren.bepretty_clientes.repositories.listeners.DataRetrievedListener;
import io.braneren.bepretty_clientes.repositories.listeners.DataUpdatedListener;
import io.braneren.bepretty_clientes.repositories.listeners.PageRetrievedListener;
import io.braneren.bepretty_clientes.util.Libcomun;

import retrofit.client.Response;

public class UserBookingRepositoryImpl extends SecureRepository implements UserBookingRepository{
    /**
     * Snackbar anchor for not-found errors; it stays null until setView is called.
     */
    View mView;

    @Override
    public void findAllByUserId(final int userId, final PageRequest pageRequest, final Context context, final PageRetrievedListener<Booking> listener) {
        // The request runs only from inside the callback passed to validate; what validate checks
        // before calling it is defined in SecureRepository.
        validate(context, new SecureRepository.SecureCallback() {
            @Override
            public void execute() {
                _findAllByUserId(userId, pageRequest, context, listener);
            }
        });
    }

    /**
     * The sort from the request is copied onto the returned page so the page records its order.
     * With a null listener the request still runs, but its result goes nowhere.
     */
    private void _findAllByUserId(int userId, PageRequest pageRequest, final Context context, final PageRetrievedListener<Booking> listener) {

        RestClient mRestClient = new RestClient(context);

        // Captured so the failure callback reads mView at the moment the error arrives, which
        // picks up a view set after the request started.
        final UserBookingRepositoryImpl userBookingRepository = this;

        mRestClient.getApiService().getAccountBookings(userId,
                pageRequest.getSort(), pageRequest.getOffset(), pageRequest.getLimit(), new RestCallback<Page<Booking>>() {
                    @Override
                    public void success(Page<Booking> page, Response response) {
                        page.setOrderBy(pageRequest.getSort());
                        if(listener != null) {
                            listener.onPageRetrieved(page);
                        }
                    }

                    @Override
                    public void failure(RestError restError) {
                        // Only not-found shows a message; every error reaches the listener as a
                        // null page, as RewardsRepositoryImpl reports it. The cast needs an
                        // Activity context.
                        if (restError.getCode() == RestError.Companion.getERROR_NOT_FOUND()) {
                            Libcomun.bpSnackbarStandard((Activity) context,
                                    userBookingRepository.mView,
                                    context.getResources().getString(R.string.error_loading_info), 0);
                        }
                        if(listener != null) {
                            listener.onPageRetrieved(null);
                        }
                    }
                });
    }

    @Override
    public void findBookingById(final Context context, final int userId, final int bookingId, final DataRetrievedListener<Booking> listener) {
        validate(context, new SecureRepository.SecureCallback() {
            @Override
            public void execute() {
                _findBookingById(context, userId, bookingId, listener);
            }
        });
    }

    /**
     * Unlike the page lookup, this method calls the listener without a null check, so callers must
     * pass one.
     */
    private void _findBookingById(Context context, int userId, int bookingId, final DataRetrievedListener<Booking> listener) {

        RestClient mRestClient = new RestClient(context);

        final UserBookingRepositoryImpl bookingRepository = this;

        mRestClient.getApiService().getBooking(userId, bookingId, new RestCallback<Booking>() {
            @Override
            public void success(Booking booking, Response response) {
                listener.onDataRetrieved(booking);
            }

            @Override
            public void failure(RestError restError) {
                // Only not-found is shown as a snackbar, and every error is handed to the listener;
                // the context has to be an Activity.
                if (restError.getCode() == RestError.Companion.getERROR_NOT_FOUND()) {
                    Libcomun.bpSnackbarStandard((Activity) context,
                            bookingRepository.mView,
                            context.getResources().getString(R.string.error_loading_info), 0);
                }
                listener.onFail(restError);
            }
        });
    }

    @Override
    public void cancelBooking(Context context, Booking booking, DataUpdatedListener<Booking> listener) {
        // booking and listener are captured without final, which compiles because they are
        // effectively final.
        validate(context, new SecureRepository.SecureCallback() {
            @Override
            public void execute() {
                _cancelBooking(context, booking, listener);
            }
        });
    }

    private void _cancelBooking(final Context context, final Booking booking, final DataUpdatedListener<Booking> listener) {
        RestClient mRestClient = new RestClient(context);

        // Deletes by booking.id and, on success, reports the same Booking instance unchanged; the
        // response body is ignored.
        mRestClient.getApiService().deleteBooking(booking.id, new RestCallback<Object>() {
            @Override
            public void success(Object o, Response response) {
                if(listener != null) {
                    listener.onUpdate(booking);
                }
            }

            @Override
            public void failure(RestError restError) {
                if(listener != null) {
                    listener.onFail(restError.getMessage());
                }
            }
        });
    }

    @Override
    public void saveBookingComment(final String userUri, final Booking booking, final String comment, final int rating, final Context context, final DataUpdatedListener<Booking> listener) {
        validate(context, new SecureRepository.SecureCallback() {
            @Override
            public void execute() {
                _saveBookingComment(userUri, booking, comment, rating, context, listener);
            }
        });
    }

    private void _saveBookingComment(String userUri, Booking booking, String comment, int rating, Context context, final DataUpdatedListener<Booking> listener) {
        // The body links the comment to the user through userUri and to the booking through its
        // uri, and sends the rating as a number.
        JsonObject body = new JsonObject();
        body.addProperty("user", userUri);
        body.addProperty("booking", booking.uri);
        body.addProperty("comment", comment);
        body.addProperty("rating", rating);

        RestClient mRestClient = new RestClient(context);

        mRestClient.getApiService().postCommentBooking(body, new RestCallback<BookingComment>() {
            @Override
            public void success(BookingComment bookingComment, Response response) {
                if(listener != null) {
                    // The saved comment from the response is attached to the caller's booking only
                    // when a listener exists; without one, the booking is left as it was.
                    booking.comment = bookingComment;
                    listener.onUpdate(booking);
                }
            }

            @Override
            public void failure(RestError restError) {
                listener.onFail(restError.getMessage());
            }
        });
    }

    @Override
    public void setView(View view) {
        mView = view;
    }

    @Override
    public View getView() {
        return mView;
    }
}
