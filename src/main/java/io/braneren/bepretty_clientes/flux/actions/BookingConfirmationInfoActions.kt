/*
 * Action type strings for loading and clearing booking confirmation info.
 */
package io.braneren.bepretty_clientes.flux.actions

val LOAD_BOOKING_CONFIRMATION_INFO = "load_booking_confirmation_info"
val CLEAR_BOOKING_CONFIRMATION_INFO = "clear_booking_confirmation_info"
