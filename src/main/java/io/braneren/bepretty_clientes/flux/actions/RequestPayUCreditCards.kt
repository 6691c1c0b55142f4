/*
 * An action with no payload, dispatched under the REQUEST_PAY_U_CREDIT_CARDS type.
 */
package io.braneren.bepretty_clientes.flux.actions

class RequestPayUCreditCards : Action(REQUEST_PAY_U_CREDIT_CARDS)
