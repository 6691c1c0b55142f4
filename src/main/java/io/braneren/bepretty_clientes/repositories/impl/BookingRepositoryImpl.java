/*
 * Wraps the booking endpoints behind BookingRepository: fetching, creating, updating and
 * validating bookings, and pricing a wallet payment. Create and update go through NetworkAPI with
 * an ObjectCallback and decode the JsonObject reply into BookingAPI with Gson. Fetch uses the
 * retrofit-package RestClient, while validation and wallet detail use the retrofit2 RestClient.
 * Two instance flags drop repeated create or update calls while one of each is pending. An
 * optional View set through setView lets create and update failures show a snackbar.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.BookingAPI;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.WalletDetail;
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest;
import io.braneren.bepretty_clientes.models.requestBuilders.WalletDetailRequest;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.NetworkAPI;
import io.braneren.bepretty_clientes.network.NetworkUtils;
import io.braneren.bepretty_clientes.network.ObjectCallback;
import io.braneren.bepretty_clientes.network.RestCallback;
import io.braneren.bepretty_clientes.network.RestClient;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.payments.PaymentMethod;
import io.braneren.bepretty_clientes.repositories.BookingRepository;
import io.braneren.bepretty_clientes.repositories.listeners.DataRetrievedListener;
import io.braneren.bepretty_clientes.util.Libcomun;

import java.io.IOException;

import retrofit.client.Response;

import retrofit2.Call;
import retrofit2.Callback;

public class BookingRepositoryImpl implements BookingRepository {

    /**
     * True from the start of updateBooking until its reply arrives; further update calls in that
     * window return without any callback.
     */
    private boolean mUpdatingBooking = false;
    /**
     * Same guard for createBooking, cleared only in its success or failure callback.
     */
    private boolean mPostBooking;

    /**
     * Optional; when it is null, a 404 failure in create or update shows no snackbar.
     */
    private View mView;

    @Override
    public void getBooking(Context context, int bookingId, final DataRetrievedListener<BookingAPI> listener) {
        // Uses the retrofit-package client, whose RestCallback reports failure as a RestError that
        // is passed straight to the listener.
        RestClient restClient = new RestClient(context);
        restClient.getApiService().getBooking(bookingId, new RestCallback<BookingAPI>() {
            @Override
            public void failure(RestError restError) {
                listener.onFail(restError);
            }

            @Override
            public void success(BookingAPI bookingAPI, Response response) {
                listener.onDataRetrieved(bookingAPI);
            }
        });
    }

    @Override
    public void createBooking(final Context context, BookingRequest bookingRequest, boolean showLoading, final BookingAPIListener listener) {
        // A second create while one is pending is dropped silently, and the listener gets no call
        // for it.
        if (mPostBooking)
            return;
        mPostBooking = true;
        StorageAPI localStorage = new StorageAPI(context);
        User user = localStorage.getUser();
        // Requires a user saved in local storage, since a null user makes this dereference throw;
        // the saved email is what goes in the token argument.
        String accessToken = user.email;
        NetworkAPI networkAPI = new NetworkAPI(context);
        networkAPI.createBooking(accessToken, bookingRequest, new ObjectCallback<JsonObject>(context, showLoading, null, "") {
            @Override
            public void onFail(String errorCode, String errorMessage) {
                // The superclass handling runs first, then the listener hears the message, and
                // only then is the guard cleared.
                super.onFail(errorCode, errorMessage);
                listener.onErrorResponse(errorMessage);
                mPostBooking = false;
                // The snackbar needs both an attached View and a context that is an Activity,
                // because of the cast.
                if (mView != null && errorCode.equals("404 NOT FOUND")) {
                    Libcomun.bpSnackbarStandard((Activity) context, mView, context.getResources().getString(R.string.error_loading_info), 0);
                }
            }

            @Override
            protected Object processData(JsonObject jsonObject) {
                Gson gsonBooking = new GsonBuilder().create();
                BookingAPI mBookingAPI = gsonBooking.fromJson(jsonObject, BookingAPI.class);
                // The flag is cleared after the listener returns, so a createBooking issued from
                // inside onDataFetched is still dropped.
                listener.onDataFetched(mBookingAPI);
                mPostBooking = false;
                return null;
            }
        });
    }

    @Override
    public void updateBooking(final Context context, BookingRequest bookingRequest, boolean showLoading, final BookingAPIListener listener) {
        if (mUpdatingBooking) return;
        mUpdatingBooking = true;
        StorageAPI localStorage = new StorageAPI(context);
        User user = localStorage.getUser();
        // Requires a saved user as createBooking does, and the email again fills the token
        // argument.
        String accessToken = user.email;
        NetworkAPI networkAPI = new NetworkAPI(context);
        // The booking id is turned into a String for the path argument, so a null id becomes the
        // text null.
        networkAPI.updateBooking(accessToken, "" + bookingRequest.getId(), bookingRequest, new ObjectCallback<JsonObject>(context, showLoading, null, "") {

            @Override
            public void onFail(String errorCode, String errorMessage) {
                super.onFail(errorCode, errorMessage);
                listener.onErrorResponse(errorMessage);
                mUpdatingBooking = false;
                if (mView != null && errorCode.equals("404 NOT FOUND")) {
                    Libcomun.bpSnackbarStandard((Activity) context, mView, context.getResources().getString(R.string.error_loading_info), 0);
                }
            }

            @Override
            protected Object processData(JsonObject jsonObject) {
                // Unlike createBooking, the guard is cleared before the listener runs, so the
                // listener may start another update.
                mUpdatingBooking = false;
                Gson gsonBooking = new GsonBuilder().create();
                BookingAPI bookingAPI = gsonBooking.fromJson(jsonObject, BookingAPI.class);
                listener.onDataUpdate(bookingAPI);
                return null;
            }
        });
    }

    @Override
    public void walletBookingDetail(Context context, int serviceId, String startDate, PaymentMethod paymentMethod, final WalletDetailCallback listener) {
        // The builder collects the start date, service and payment method into the request body.
        WalletDetailRequest.WalletDetailRequestBuilder builder = new WalletDetailRequest.WalletDetailRequestBuilder();
        builder.setStartDateString(startDate);
        builder.setServiceId(serviceId);
        builder.setPaymentMethod(paymentMethod);
        WalletDetailRequest request = builder.createWalletDetailRequest();

        io.braneren.bepretty_clientes.network.retrofit2.RestClient restClient = new io.braneren.bepretty_clientes.network.retrofit2.RestClient(context);
        // The retrofit2 Callback runs onResponse for any HTTP reply, and runs onFailure only when
        // no reply was obtained.
        restClient.getApiService().walletBookingDetail(request).enqueue(new Callback<WalletDetail>() {
            @Override
            public void onResponse(Call<WalletDetail> call, retrofit2.Response<WalletDetail> response) {
                if (response.isSuccessful()) {
                    WalletDetail wallet = response.body();
                    listener.onDataFetched(wallet);
                } else {
                    try {
                        // Building a RestError from the response reads its error body, which may
                        // throw IOException.
                        RestError error = new RestError(response);
                        listener.onError(error.getMessage(), error.getCode());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletDetail> call, Throwable t) {
                // Connection failures are reported with code 0 instead of an HTTP status.
                listener.onError("Error con la conexión", 0);
            }
        });
    }

    @Override
    public void validateBooking(Context context, BookingRequest bookingRequest, BookingValidationListener listener) {
        // A null id marks a booking not yet created; any other id is validated against that
        // existing booking.
        if (bookingRequest.getId() == null)
            validateNewBooking(context, bookingRequest, listener);
        else
            validateExistingBooking(context, bookingRequest, listener);
    }

    /**
     * Posts the request to the new-booking validation endpoint; success hands the decoded
     * BookingAPI to the listener, and an HTTP error goes through unsuccessfulResponse.
     */
    private void validateNewBooking(Context context, BookingRequest request, final BookingValidationListener listener) {
        io.braneren.bepretty_clientes.network.retrofit2.RestClient restClient = new io.braneren.bepretty_clientes.network.retrofit2.RestClient(context);
        restClient.getApiService().validateBooking(request).enqueue(new Callback<BookingAPI>() {
            @Override
            public void onResponse(Call<BookingAPI> call, retrofit2.Response<BookingAPI> response) {
                if (response.isSuccessful()) {
                    if (listener != null)
                        listener.onBookingValidated(response.body());
                } else {
                    unsuccessfulResponse(response, listener);
                }
            }

            @Override
            public void onFailure(Call<BookingAPI> call, Throwable t) {
                // No HTTP reply means there is no error body, so the coupon message argument is
                // null.
                RestError error = new RestError("Error con la conexión");
                listener.onBookingValidationFailed(error, null);
            }
        });
    }

    private void validateExistingBooking(Context context, BookingRequest request, final BookingValidationListener listener) {
        io.braneren.bepretty_clientes.network.retrofit2.RestClient restClient = new io.braneren.bepretty_clientes.network.retrofit2.RestClient(context);
        // Same flow as validateNewBooking, except that the booking id is also passed to the call
        // as a separate argument.
        restClient.getApiService().validateExistingBooking(request.getId(), request).enqueue(new Callback<BookingAPI>() {
            @Override
            public void onResponse(Call<BookingAPI> call, retrofit2.Response<BookingAPI> response) {
                if (response.isSuccessful()) {
                    if (listener != null)
                        listener.onBookingValidated(response.body());
                } else {
                    unsuccessfulResponse(response, listener);
                }
            }

            @Override
            public void onFailure(Call<BookingAPI> call, Throwable t) {
                RestError error = new RestError("Error con la conexión");
                listener.onBookingValidationFailed(error, null);
            }
        });
    }

    /**
     * Builds the RestError for a non-successful validation reply and passes any coupon error
     * message along with it.
     */
    private void unsuccessfulResponse(retrofit2.Response<BookingAPI> response, BookingValidationListener listener) {
        // This fallback message is kept only when reading the response's error body throws
        // IOException.
        RestError error = new RestError("Error al validar la reserva");
        try {
            error = new RestError(response);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When the error body is a JSON object, the coupon message is pulled out of it for the
        // listener.
        JsonObject jRespo = NetworkUtils.parseJsonObject(error.getErrorJsonBody());
        String couponErrorMessage = jRespo == null ? null : NetworkUtils.getCouponErrorMessage(jRespo);

        // The listener is optional here; with a null listener the error is built and then dropped.
        if (listener != null)
            listener.onBookingValidationFailed(error, couponErrorMessage);
    }

    @Override
    public void setView(View v) {
        // The stored View is read only by the create and update failure handlers.
        mView = v;
    }

    @Override
    public View getView() {
        return mView;
    }

}
