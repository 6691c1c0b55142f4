/*
 * Action carrying the error message when a product order payment fails.
 */
package io.braneren.bepretty_clientes.flux.actions

class FailProductOrderPayment(val errorMsg: String) : Action(FAIL_PRODUCT_ORDER_PAYMENT)
