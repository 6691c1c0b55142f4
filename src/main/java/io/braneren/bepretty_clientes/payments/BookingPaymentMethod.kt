/*
 * Pairs each booking payment option with the string it is sent as.
 */
package io.braneren.bepretty_clientes.payments

enum class BookingPaymentMethod (val bookingPaymentMethodString: String) {
    LOCAL_PAYMENT_METHOD ("local"),
    CREDIT_CARD_PAYMENT_METHOD ("credit_card"),
}
