/*
 * Lists the payment choices offered to the user, each with its own code string, and resolves each
 * choice to the PaymentMethod that processes it.
 */
package io.braneren.bepretty_clientes.payments

/**
 * Option strings differ from method strings, for example "PAY_U" here versus "PAYU" on the method.
 * The one-click option is the exception and uses "WP_ONE_CLICK" in both.
 */
enum class PaymentOption(val paymentOptionString: String) {
    BRAINTREE_PAYMENT_OPTION("BRAINTREE"),
    PAY_U_PAYMENT_OPTION("PAY_U"),
    WEBPAY_CREDIT_CARD_PAYMENT_OPTION("WEBPAY_CREDIT_CARD"),
    WEBPAY_REDCOMPRA_PAYMENT_OPTION("WEBPAY_REDCOMPRA"),
    MERCADO_PAGO_PAYMENT_OPTION("MERCADO_PAGO"),
    LOCAL_PAYMENT_OPTION("LOCAL"),
    WEBPAY_CREDIT_CARD_ONE_CLICK_PAYMENT_OPTION("WP_ONE_CLICK");

    /**
     * Several options can share a method: Webpay credit card and Redcompra both resolve to
     * WEBPAY_PAYMENT_METHOD, so an option cannot be recovered from its method.
     */
    val paymentMethod : PaymentMethod
        get() = when(this) {
            BRAINTREE_PAYMENT_OPTION    -> PaymentMethod.BRAINTREE_PAYMENT_METHOD
            PAY_U_PAYMENT_OPTION        -> PaymentMethod.PAY_U_PAYMENT_METHOD
            WEBPAY_CREDIT_CARD_PAYMENT_OPTION  -> PaymentMethod.WEBPAY_PAYMENT_METHOD
            WEBPAY_REDCOMPRA_PAYMENT_OPTION  -> PaymentMethod.WEBPAY_PAYMENT_METHOD
            MERCADO_PAGO_PAYMENT_OPTION -> PaymentMethod.MERCADO_PAGO_PAYMENT_METHOD
            LOCAL_PAYMENT_OPTION        -> PaymentMethod.LOCAL_PAYMENT_METHOD
            WEBPAY_CREDIT_CARD_ONE_CLICK_PAYMENT_OPTION -> PaymentMethod.WEBPAY_ONE_CLICK_PAYMENT_METHOD

        }

}
