/*
 * Names the payment providers by the code strings that identify them and groups each into a
 * booking category.
 */
package io.braneren.bepretty_clientes.payments

enum class PaymentMethod(val paymentMethodString: String) {
    BRAINTREE_PAYMENT_METHOD("BT"),
    PAY_U_PAYMENT_METHOD("PAYU"),
    WEBPAY_PAYMENT_METHOD("WP_N"),
    WEBPAY_ONE_CLICK_PAYMENT_METHOD("WP_ONE_CLICK"),
    MERCADO_PAGO_PAYMENT_METHOD("MERCADO_PAGO"),
    LOCAL_PAYMENT_METHOD("LOCAL_PAYMENT");

    /**
     * The when is exhaustive, so a new constant will not compile without a branch here. Every
     * provider except LOCAL_PAYMENT_METHOD counts as a credit card payment; for example,
     * MERCADO_PAGO_PAYMENT_METHOD gives CREDIT_CARD_PAYMENT_METHOD.
     */
    val bookingPaymentMethod : BookingPaymentMethod
        get() = when (this) {
            BRAINTREE_PAYMENT_METHOD    -> BookingPaymentMethod.CREDIT_CARD_PAYMENT_METHOD
            PAY_U_PAYMENT_METHOD        -> BookingPaymentMethod.CREDIT_CARD_PAYMENT_METHOD
            WEBPAY_PAYMENT_METHOD       -> BookingPaymentMethod.CREDIT_CARD_PAYMENT_METHOD
            WEBPAY_ONE_CLICK_PAYMENT_METHOD       -> BookingPaymentMethod.CREDIT_CARD_PAYMENT_METHOD
            MERCADO_PAGO_PAYMENT_METHOD -> BookingPaymentMethod.CREDIT_CARD_PAYMENT_METHOD
            LOCAL_PAYMENT_METHOD        -> BookingPaymentMethod.LOCAL_PAYMENT_METHOD
        }

}
