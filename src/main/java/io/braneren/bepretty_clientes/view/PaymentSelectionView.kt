/*
 * Contract for a payment picker that receives one on/off flag per payment method, six flags in
 * all, and is told which payment option is selected.
 */
package io.braneren.bepretty_clientes.view

import io.braneren.bepretty_clientes.payments.PaymentOption

interface PaymentSelectionView {
    fun setPaymentMethodOptions(
        allowLocalPayment: Boolean,
        allowBrainTreePayment: Boolean,
        allowPayUPayment: Boolean,
        allowTransbankPayment: Boolean,
        allowWebPayOneClickPayment: Boolean,
        allowMercadoPagoPayment: Boolean
    )

    fun setPaymentOption(paymentOption: PaymentOption)
}
