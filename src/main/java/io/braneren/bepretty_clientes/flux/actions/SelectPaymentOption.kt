/*
 * Action carrying the chosen payment option, tagged with SELECT_PAYMENT_OPTION.
 */
package io.braneren.bepretty_clientes.flux.actions

import io.braneren.bepretty_clientes.payments.PaymentOption

class SelectPaymentOption(val paymentOption: PaymentOption): Action(SELECT_PAYMENT_OPTION)
