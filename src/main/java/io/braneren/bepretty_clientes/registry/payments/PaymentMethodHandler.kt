/*
 * Declares what each payment-method handler must do: start a charge with method-specific data,
 * check an existing payment's status again, and release per-call state through clear. Results come
 * back through PaymentSubmittedListener, which is Serializable.
 */
package io.braneren.bepretty_clientes.registry.payments

import android.content.Context

import io.braneren.bepretty_clientes.payments.ModelPayment
import io.braneren.bepretty_clientes.payments.PaymentMethod

import java.io.Serializable

interface PaymentMethodHandler {
    fun pay(
        ctx: Context?,
        paramId: Int,
        paymentMethod: PaymentMethod,
        modelPayment: ModelPayment,
        paymentData: Map<String, Any?>?,
        listener: PaymentSubmittedListener
    )

    fun checkPaymentStatus(
        ctx: Context?,
        paymentId: Int,
        paramId: Int,
        paymentMethod: PaymentMethod,
        modelPayment: ModelPayment,
        paymentData: Map<String, Any?>?,
        listener: PaymentSubmittedListener
    )

    fun clear()

    interface PaymentSubmittedListener: Serializable {
        fun onSuccess()
        // status may be null, but errorMsg is declared non-null.
        fun onFail(status: String?, errorMsg: String)
    }
}
