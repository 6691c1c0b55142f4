/*
 * Action carrying the error message for failed PayU credit-card retrieval.
 */
package io.braneren.bepretty_clientes.flux.actions

class FailPayUCreditCards(val errorMsg: String) : Action(FAIL_PAY_U_CREDIT_CARDS)
