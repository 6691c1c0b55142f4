/*
 * Action carrying the error message when a booking payment fails.
 */
package io.braneren.bepretty_clientes.flux.actions

class FailBookingPayment(val errorMsg: String) : Action(FAIL_BOOKING_PAYMENT)
