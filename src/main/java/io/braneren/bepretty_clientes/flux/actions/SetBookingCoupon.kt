/*
 * Action carrying a booking coupon code that may be null.
 */
package io.braneren.bepretty_clientes.flux.actions

class SetBookingCoupon(val couponCode: String?): Action(SET_BOOKING_COUPON)
