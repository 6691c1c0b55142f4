/*
 * Action carrying a ProductOrder result, tagged SUCCESS_VALIDATE_PRODUCT_ORDER type.
 */
package io.braneren.bepretty_clientes.flux.actions

import io.braneren.bepretty_clientes.models.ProductOrder

class SuccessProductOrderValidation(val productOrder: ProductOrder): Action(SUCCESS_VALIDATE_PRODUCT_ORDER)
