/*
 * Action carrying the error message for failed MercadoPago identification-type retrieval.
 */
package io.braneren.bepretty_clientes.flux.actions

class FailMercadoPagoIdentificationTypes(val errorMsg: String) : Action(FAIL_MERCADO_PAGO_IDENTIFICATION_TYPES)
