/*
 * Action carrying a list of credit cards, tagged SUCCESS_MERCADO_PAGO_CREDIT_CARDS.
 */
package io.braneren.bepretty_clientes.flux.actions

import io.braneren.bepretty_clientes.models.CreditCard

class SuccessMercadoPagoCreditCards(val creditCards: List<CreditCard>): Action(SUCCESS_MERCADO_PAGO_CREDIT_CARDS)
