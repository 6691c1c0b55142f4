/*
 * An action with no payload, dispatched under the REQUEST_BOOKING_PAYMENT type.
 */
package io.braneren.bepretty_clientes.flux.actions

class RequestBookingPayment : Action(REQUEST_BOOKING_PAYMENT)
