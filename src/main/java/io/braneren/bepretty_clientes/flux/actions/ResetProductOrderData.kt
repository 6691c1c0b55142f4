/*
 * An action with no payload, dispatched under the RESET_PRODUCT_ORDER_DATA type.
 */
package io.braneren.bepretty_clientes.flux.actions

class ResetProductOrderData : Action(RESET_PRODUCT_ORDER_DATA)
