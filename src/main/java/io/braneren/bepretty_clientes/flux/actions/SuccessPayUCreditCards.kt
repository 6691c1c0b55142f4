/*
 * Action carrying a list of credit cards, tagged SUCCESS_PAY_U_CREDIT_CARDS.
 */
package io.braneren.bepretty_clientes.flux.actions

import io.braneren.bepretty_clientes.models.CreditCard

class SuccessPayUCreditCards(val creditCards: List<CreditCard>): Action(SUCCESS_PAY_U_CREDIT_CARDS)
