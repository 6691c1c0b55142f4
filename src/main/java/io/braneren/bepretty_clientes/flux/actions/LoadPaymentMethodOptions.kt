/*
 * Action with six flags, one for each payment method: local, BrainTree, PayU, Transbank, Transbank
 * Webpay Oneclick and MercadoPago. Each flag says whether that method is allowed.
 */
package io.braneren.bepretty_clientes.flux.actions

class LoadPaymentMethodOptions(val allowLocalPayment: Boolean,
                               val allowBrainTreePayment: Boolean,
                               val allowPayUPayment: Boolean,
                               val allowTransbankPayment: Boolean,
                               val allowTransbankWebpayOneclickPayment: Boolean,
                               val allowMercadoPagoPayment: Boolean

) : Action(LOAD_PAYMENT_OPTIONS)
