/*
 * Action carrying a nullable card number, tagged SET_CREDIT_CARD_NUMBER.
 */
package io.braneren.bepretty_clientes.flux.actions

class SetCreditCardNumber(val creditCardNumber: String?) : Action(SET_CREDIT_CARD_NUMBER)
