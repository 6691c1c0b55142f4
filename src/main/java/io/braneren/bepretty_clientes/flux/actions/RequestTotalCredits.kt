/*
 * An action with no payload, dispatched under the REQUEST_TOTAL_CREDITS type.
 */
package io.braneren.bepretty_clientes.flux.actions

class RequestTotalCredits : Action(REQUEST_TOTAL_CREDITS)
