/*
 * Maps each payable model kind to its string form.
 */
package io.braneren.bepretty_clientes.payments

enum class ModelPayment(val modelPaymentString: String) {
    BOOKING ("booking"),
    PRODUCT_ORDER ("product-order");
}
