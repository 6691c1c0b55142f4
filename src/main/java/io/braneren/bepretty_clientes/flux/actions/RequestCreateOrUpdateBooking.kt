/*
 * An action with no payload, dispatched under the REQUEST_CREATE_UPDATE_BOOKING type.
 */
package io.braneren.bepretty_clientes.flux.actions

class RequestCreateOrUpdateBooking : Action(REQUEST_CREATE_UPDATE_BOOKING)
