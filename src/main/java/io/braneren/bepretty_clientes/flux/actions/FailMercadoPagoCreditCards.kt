/*
 * Action carrying the error message for failed MercadoPago credit-card retrieval.
 */
package io.braneren.bepretty_clientes.flux.actions

class FailMercadoPagoCreditCards(val errorMsg: String) : Action(FAIL_MERCADO_PAGO_CREDIT_CARDS)
