/*
 * Names the Flux action types for loading and selecting payment options.
 */
package io.braneren.bepretty_clientes.flux.actions

/**
 * Acciones Flux para seleccionar el medio de pago.
 */

val LOAD_PAYMENT_OPTIONS = "load_payment_options"

val SELECT_PAYMENT_OPTION = "select_payment_options"
