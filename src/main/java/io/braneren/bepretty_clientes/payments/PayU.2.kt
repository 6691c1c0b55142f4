package io.braneren.bepretty_clientes.payments

/**
 * Card type names shared by the payment code.
 */
val CARD_TYPE_AMEX = "AMEX"
val CARD_TYPE_DINERS = "DINERS"
val CARD_TYPE_MASTERCARD = "MASTERCARD"
val CARD_TYPE_VISA = "VISA"
