/*
 * Action with two flags: delivery at a location allowed, pick-up at the venue allowed.
 */
package io.braneren.bepretty_clientes.flux.actions

class LoadDeliveryMethodOptions(val allowDeliveryAtLocation: Boolean, val allowPickUpDeliveriesAtVenue: Boolean) : Action(LOAD_DELIVERY_METHODS)
