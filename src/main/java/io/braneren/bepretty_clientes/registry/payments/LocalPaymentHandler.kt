/*
 * Handles payments settled outside the app. It reports success at once, with no network call and
 * no use of the payment data.
 */
package io.braneren.bepretty_clientes.registry.payments

import android.content.Context

import io.braneren.bepretty_clientes.payments.ModelPayment
import io.braneren.bepretty_clientes.payments.PaymentMethod

class LocalPaymentHandler : PaymentMethodHandler{
    override fun pay(ctx: Context?, paramId: Int, paymentMethod: PaymentMethod, modelPayment: ModelPayment, paymentData: Map<String, Any?>?, listener: PaymentMethodHandler.PaymentSubmittedListener) {
        // The listener is called before pay returns.
        listener.onSuccess()
    }

    override fun checkPaymentStatus(ctx: Context?, paymentId: Int, paramId: Int, paymentMethod: PaymentMethod, modelPayment: ModelPayment, paymentData: Map<String, Any?>?, listener: PaymentMethodHandler.PaymentSubmittedListener) {
    }

    override fun clear() {
    }

}
