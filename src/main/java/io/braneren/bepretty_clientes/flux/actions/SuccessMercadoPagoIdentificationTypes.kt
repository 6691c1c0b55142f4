/*
 * Action carrying a list of the Mercado Pago SDK's identification types, tagged
 * SUCCESS_MERCADO_PAGO_IDENTIFICATION_TYPES.
 */
package io.braneren.bepretty_clientes.flux.actions

import com.mercadopago.android.px.model.IdentificationType

class SuccessMercadoPagoIdentificationTypes(val identificationTypes: List<IdentificationType>): Action(SUCCESS_MERCADO_PAGO_IDENTIFICATION_TYPES)
