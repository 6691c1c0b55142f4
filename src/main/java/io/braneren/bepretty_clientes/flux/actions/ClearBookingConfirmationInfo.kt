/*
 * Action with no payload, typed with the booking confirmation info clearing constant.
 */
package io.braneren.bepretty_clientes.flux.actions

class ClearBookingConfirmationInfo : Action(CLEAR_BOOKING_CONFIRMATION_INFO)
