/*
 * Action carrying the chosen delivery method, tagged with SELECT_DELIVERY_METHOD.
 */
package io.braneren.bepretty_clientes.flux.actions

import io.braneren.bepretty_clientes.application.DeliveryMethod

class SelectDeliveryMethod(val deliveryMethod: DeliveryMethod): Action(SELECT_DELIVERY_METHOD)
