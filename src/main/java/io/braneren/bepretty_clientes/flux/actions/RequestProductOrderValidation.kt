/*
 * An action with no payload, dispatched under the REQUEST_VALIDATE_PRODUCT_ORDER type.
 */
package io.braneren.bepretty_clientes.flux.actions

class RequestProductOrderValidation : Action(REQUEST_VALIDATE_PRODUCT_ORDER)
