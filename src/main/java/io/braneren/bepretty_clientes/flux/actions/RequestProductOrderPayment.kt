/*
 * An action with no payload, dispatched under the REQUEST_PRODUCT_ORDER_PAYMENT type.
 */
package io.braneren.bepretty_clientes.flux.actions

class RequestProductOrderPayment : Action(REQUEST_PRODUCT_ORDER_PAYMENT)
