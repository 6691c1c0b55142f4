/*
 * Action carrying a nullable product order coupon code, tagged SET_PRODUCT_ORDER_COUPON.
 */
package io.braneren.bepretty_clientes.flux.actions

class SetProductOrderCoupon(val couponCode: String?): Action(SET_PRODUCT_ORDER_COUPON)
