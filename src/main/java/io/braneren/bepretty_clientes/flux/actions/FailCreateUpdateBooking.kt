/*
 * Action carrying the error message when creating or updating a booking fails.
 */
package io.braneren.bepretty_clientes.flux.actions

class FailCreateUpdateBooking(val errorMsg: String) : Action(FAIL_CREATE_UPDATE_BOOKING)
