/*
 * Action tagged INVALIDATE_BOOKING that carries no data beyond its type.
 */
package io.braneren.bepretty_clientes.flux.actions

class InvalidateBooking: Action(INVALIDATE_BOOKING)
