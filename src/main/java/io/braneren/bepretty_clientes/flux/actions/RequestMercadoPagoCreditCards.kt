/*
 * An action with no payload, dispatched under the REQUEST_MERCADO_PAGO_CREDIT_CARDS type.
 */
package io.braneren.bepretty_clientes.flux.actions

class RequestMercadoPagoCreditCards : Action(REQUEST_MERCADO_PAGO_CREDIT_CARDS)
