/*
 * Contract for getting a client token for the card form, posting a payment and polling a payment's
 * status. Posting and status checks share PaymentListener, which gets either the Payment or an
 * error code and message.
 */
package io.braneren.bepretty_clientes.repositories;

import android.content.Context;

import io.braneren.bepretty_clientes.models.Payment;
import io.braneren.bepretty_clientes.models.requestBuilders.PaymentRequest;

import java.io.Serializable;

/**
 * Contract for payment repositories. Provides creating payments and checking
 * their status.
 */
public interface PaymentsRepository {
    void getBraintreeToken(Context context, TokenListener listener);

    interface TokenListener {
        void onTokenRetrieved(String token);
        void onTokenFail(String message);
    }

    void postPayment(Context context, PaymentRequest paymentRequest, PaymentListener listener);

    /**
     * Takes the payment id from an earlier payment and reports through the same listener type as
     * postPayment.
     */
    void checkPaymentStatus(Context context, int paymentId, final PaymentListener listener);

    /**
     * Because it extends Serializable, a listener can travel as a serializable extra. That only
     * works if its implementation's fields are serializable too.
     */
    interface PaymentListener extends Serializable {
        void onSuccess(Payment payment);
        void onErrorPayment(String code, String message);
    }
}
