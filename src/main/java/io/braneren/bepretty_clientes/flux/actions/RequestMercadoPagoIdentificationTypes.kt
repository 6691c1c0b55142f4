/*
 * An action with no payload, dispatched under REQUEST_MERCADO_PAGO_IDENTIFICATION_TYPES.
 */
package io.braneren.bepretty_clientes.flux.actions

class RequestMercadoPagoIdentificationTypes : Action(REQUEST_MERCADO_PAGO_IDENTIFICATION_TYPES)
