/*
 * An action with no payload, dispatched under the RESET_BOOKING_DATA type.
 */
package io.braneren.bepretty_clientes.flux.actions

class ResetBookingData : Action(RESET_BOOKING_DATA)
