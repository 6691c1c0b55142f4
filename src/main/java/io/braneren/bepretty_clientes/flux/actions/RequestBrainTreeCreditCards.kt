/*
 * An action with no payload, dispatched under the REQUEST_BRAINTREE_CREDIT_CARDS type.
 */
package io.braneren.bepretty_clientes.flux.actions

class RequestBrainTreeCreditCards : Action(REQUEST_BRAINTREE_CREDIT_CARDS)
