/*
 * Action carrying a nullable security code, tagged SET_CREDIT_CARD_SECURITY_CODE.
 */
package io.braneren.bepretty_clientes.flux.actions

class SetCreditCardSecurityCode(val creditCardSecurityCode: String?) : Action(SET_CREDIT_CARD_SECURITY_CODE)
