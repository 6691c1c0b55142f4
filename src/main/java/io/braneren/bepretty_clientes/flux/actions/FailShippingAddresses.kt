/*
 * Action carrying the RestError message when fetching shipping addresses fails.
 */
package io.braneren.bepretty_clientes.flux.actions

class FailShippingAddresses(val errorMsg: String): Action(FAIL_SHIPPING_ADDRESSES)
