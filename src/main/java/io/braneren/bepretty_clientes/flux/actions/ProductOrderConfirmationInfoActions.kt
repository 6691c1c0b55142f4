/*
 * Action type strings for clearing and loading product-order confirmation info.
 */
package io.braneren.bepretty_clientes.flux.actions

val CLEAR_PRODUCT_ORDER_CONFIRMATION_INFO: String = "clear_product_order_confirmation_info"
val LOAD_PRODUCT_ORDER_CONFIRMATION_INFO: String = "load_product_order_confirmation_info"
