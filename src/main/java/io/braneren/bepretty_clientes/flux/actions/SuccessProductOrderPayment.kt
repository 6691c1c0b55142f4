/*
 * Action carrying a ProductOrder result, tagged SUCCESS_PRODUCT_ORDER_PAYMENT type.
 */
package io.braneren.bepretty_clientes.flux.actions

import io.braneren.bepretty_clientes.models.ProductOrder

class SuccessProductOrderPayment(val productOrder: ProductOrder): Action(SUCCESS_PRODUCT_ORDER_PAYMENT)
