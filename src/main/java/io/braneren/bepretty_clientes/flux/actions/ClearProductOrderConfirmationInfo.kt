/*
 * Action with no payload, typed with the product order confirmation clearing constant.
 */
package io.braneren.bepretty_clientes.flux.actions

class ClearProductOrderConfirmationInfo : Action(CLEAR_PRODUCT_ORDER_CONFIRMATION_INFO)
