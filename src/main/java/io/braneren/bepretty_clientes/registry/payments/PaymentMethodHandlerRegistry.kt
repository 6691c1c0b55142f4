/*
 * Keeps one PaymentMethodHandler per PaymentMethod in a process-wide map and forwards pay and
 * checkPaymentStatus to the handler for the requested method. The init block fills the map with
 * six handlers when the object is first used, and the WebPay, Mercado Pago and PayU handlers
 * receive the paymentRepo held at that moment. add replaces any handler already under a key, and
 * remove drops it. A method with no handler makes both calls return without touching the listener.
 */
package io.braneren.bepretty_clientes.registry.payments

import android.content.Context

import io.braneren.bepretty_clientes.payments.ModelPayment
import io.braneren.bepretty_clientes.payments.PaymentMethod
import io.braneren.bepretty_clientes.repositories.PaymentsRepository
import io.braneren.bepretty_clientes.repositories.impl.PaymentsRepositoryImpl

object PaymentMethodHandlerRegistry {
    val paymentHandlers = mutableMapOf<PaymentMethod, PaymentMethodHandler>()
    /**
     * Assigning a new repository later does not reach the handlers built in init, which keep the
     * earlier instance.
     */
    var paymentRepo: PaymentsRepository = PaymentsRepositoryImpl()

    init {
        // Both WebPay entries use one class and differ only in the boolean passed first.
        paymentHandlers[PaymentMethod.WEBPAY_ONE_CLICK_PAYMENT_METHOD] = WebPayPaymentHandler(true, paymentRepo)
        paymentHandlers[PaymentMethod.WEBPAY_PAYMENT_METHOD] = WebPayPaymentHandler(false, paymentRepo)
        paymentHandlers[PaymentMethod.BRAINTREE_PAYMENT_METHOD] = BrainTreePaymentHandler()
        paymentHandlers[PaymentMethod.MERCADO_PAGO_PAYMENT_METHOD] = MercadoPagoPaymentHandler(paymentRepo)
        paymentHandlers[PaymentMethod.PAY_U_PAYMENT_METHOD] = PayUPaymentHandler(paymentRepo)
        paymentHandlers[PaymentMethod.LOCAL_PAYMENT_METHOD] = LocalPaymentHandler()
    }

    fun add(key: PaymentMethod, handler: PaymentMethodHandler) {
        paymentHandlers[key] = handler
    }

    fun remove(key: PaymentMethod) {
        paymentHandlers.remove(key)
    }

    fun pay(
        ctx: Context,
        paramId: Int,
        paymentMethod: PaymentMethod,
        modelPayment: ModelPayment,
        paymentData: Map<String, Any?>?,
        listener: PaymentMethodHandler.PaymentSubmittedListener
    ) {
        // An unregistered method returns silently; the listener is never called.
        val paymentHandler =
            paymentHandlers[paymentMethod] ?: return
        paymentHandler.pay(ctx, paramId, paymentMethod, modelPayment, paymentData, listener)
    }

    fun checkPaymentStatus(
        ctx: Context,
        paymentId: Int,
        paramId: Int,
        paymentMethod: PaymentMethod,
        modelPayment: ModelPayment,
        paymentData: Map<String, Any?>?,
        listener: PaymentMethodHandler.PaymentSubmittedListener
    ) {
        val paymentHandler = paymentHandlers[paymentMethod] ?: return
        paymentHandler.checkPaymentStatus(ctx, paymentId, paramId, paymentMethod, modelPayment, paymentData, listener)
    }

    /**
     * Calls clear on every handler currently in the map, including ones added later through add.
     */
    fun clear() {
        for (entry in paymentHandlers) {
            entry.value.clear()
        }
    }

}
