/*
 * Action tagged INVALIDATE_PRODUCT_ORDER that carries no data beyond its type.
 */
package io.braneren.bepretty_clientes.flux.actions

class InvalidateProductOrder: Action(INVALIDATE_PRODUCT_ORDER)
