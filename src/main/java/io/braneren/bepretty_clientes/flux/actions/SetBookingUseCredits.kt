/*
 * Action carrying a nullable use-credits flag, tagged SET_BOOKING_USE_CREDITS.
 */
package io.braneren.bepretty_clientes.flux.actions

class SetBookingUseCredits(val useCredits: Boolean?): Action(SET_BOOKING_USE_CREDITS)
