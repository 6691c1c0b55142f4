/*
 * Wraps three payment calls to the server, each reporting back through a listener: fetching a
 * Braintree client token, posting a booking payment, and reading a payment's status. Successful
 * replies are read into a token string or parsed with Gson into a Payment. On failure,
 * getErrorMessage turns the failure code into a message before the listener is told.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import io.braneren.bepretty_clientes.models.Payment;
import io.braneren.bepretty_clientes.models.requestBuilders.PaymentRequest;
import io.braneren.bepretty_clientes.network.NetworkAPI;
import io.braneren.bepretty_clientes.network.ObjectCallback;
import io.braneren.bepretty_clientes.repositories.PaymentsRepository;

public class PaymentsRepositoryImpl implements PaymentsRepository {

    private static final String TAG = "PaymentsRepository";
    /**
     * The failure code that postPayment maps to the "rejected" error kind.
     */
    private static final String ERROR_CODE_STATUS_REJECTED = "Declined payment";

    @Override
    public void getBraintreeToken(final Context context, final TokenListener listener) {
        NetworkAPI networkAPI = new NetworkAPI(context);
        ObjectCallback<JsonObject> tokenCallback = new ObjectCallback<JsonObject>(context,false,null,"") {
            @Override
            public Object processData(JsonObject jsonObject) {
                // Expects a "token" member in the reply; its string value is passed on unchanged.
                String token = jsonObject.get("token").getAsString();
                listener.onTokenRetrieved(token);
                return null;
            }

            @Override
            public void onFail(String code, String description) {
                listener.onTokenFail(code);
            }
        };

        networkAPI.getBraintreeToken(tokenCallback);
    }

    @Override
    public void postPayment(final Context context, PaymentRequest paymentRequest, final PaymentListener listener) {
        NetworkAPI networkAPI = new NetworkAPI(context);
        networkAPI.postBookingPayment(paymentRequest, new ObjectCallback<JsonObject>(context,false,null,"") {

            @Override
            protected Object processData(JsonObject jsonObject) {
                Payment payment = new GsonBuilder().create().fromJson(jsonObject, Payment.class);
                // Logs the raw response body at debug level under TAG.
                Log.d(TAG, jsonObject.toString());
                listener.onSuccess(payment);
                return null;
            }

            @Override
            public void onFail(String code, String description) {
                String errorMessage = getErrorMessage(code);
                String error;
                // The code is trimmed before comparing, so " Declined payment " still yields
                // "rejected". Any other code yields a null error kind, leaving only the message to
                // describe the failure.
                if (ERROR_CODE_STATUS_REJECTED.equals(code.trim())) {
                    error = "rejected";
                } else {
                    error = null;
                }
                // The listener is notified of a failure only when a context was given; on success
                // it is called regardless.
                if (context != null) {
                    listener.onErrorPayment(error, errorMessage);
                }
            }
        });
    }

    @Override
    public void checkPaymentStatus(final Context context, int id, final PaymentListener listener) {
        NetworkAPI networkAPI = new NetworkAPI(context);
        networkAPI.getPayment(id + "", new ObjectCallback<JsonObject>(context, false, null,"") {
            @Override
            protected Object processData(JsonObject jsonObject) {
                Payment payment = new GsonBuilder().create().fromJson(jsonObject, Payment.class);
                listener.onSuccess(payment);
                return null;
            }

            @Override
            public void onFail(String code, String description) {
                String errorMessage = getErrorMessage(code);
                if (context != null) {
                    // Status checks never report the "rejected" kind; the error kind passed here
                    // is always null.
                    listener.onErrorPayment(null, errorMessage);
                }
            }
        });
    }

}
