/*
 * An action with no payload, dispatched under the REQUEST_VALIDATE_BOOKING type.
 */
package io.braneren.bepretty_clientes.flux.actions

class RequestBookingValidation : Action(REQUEST_VALIDATE_BOOKING)
