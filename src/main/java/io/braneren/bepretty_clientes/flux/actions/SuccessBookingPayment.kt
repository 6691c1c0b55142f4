/*
 * Action with no payload, identified only by SUCCESS_BOOKING_PAYMENT type.
 */
package io.braneren.bepretty_clientes.flux.actions

class SuccessBookingPayment: Action(SUCCESS_BOOKING_PAYMENT)
