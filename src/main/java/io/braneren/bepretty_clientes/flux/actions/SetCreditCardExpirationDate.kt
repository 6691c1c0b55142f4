/*
 * Action carrying nullable expiration month and year, tagged SET_CREDIT_CARD_DATE.
 */
package io.braneren.bepretty_clientes.flux.actions

class SetCreditCardExpirationDate(val expirationMonth: Int?, val expirationYear: Int?) : Action(SET_CREDIT_CARD_DATE)
