/*
 * Action carrying the error message for failed BrainTree credit-card retrieval.
 */
package io.braneren.bepretty_clientes.flux.actions

class FailBrainTreeCreditCards(val errorMsg: String) : Action(FAIL_BRAINTREE_CREDIT_CARDS)
