/*
 * Action carrying a list of credit cards, tagged SUCCESS_BRAINTREE_CREDIT_CARDS.
 */
package io.braneren.bepretty_clientes.flux.actions

import io.braneren.bepretty_clientes.models.CreditCard

class SuccessBrainTreeCreditCards(val creditCards: List<CreditCard>): Action(SUCCESS_BRAINTREE_CREDIT_CARDS)
