/*
 * Action carrying a non-null integer order id, tagged UPDATE_PRODUCT_ORDER_ID.
 */
package io.braneren.bepretty_clientes.flux.actions

class UpdateProductOrderId(val productOrderId: Int) : Action(UPDATE_PRODUCT_ORDER_ID)
