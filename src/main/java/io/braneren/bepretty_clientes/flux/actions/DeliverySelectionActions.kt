/*
 * Action type strings for loading and selecting delivery methods.
 */
package io.braneren.bepretty_clientes.flux.actions

val LOAD_DELIVERY_METHODS: String = "load_delivery_methods"
val SELECT_DELIVERY_METHOD: String = "select_delivery_method"
