/*
 * Failed booking validation: message, optional coupon error, reset flag defaulting true.
 */
package io.braneren.bepretty_clientes.flux.actions

class FailBookingValidation(val errorMsg: String, val couponErrorMessage: String? = null, val resetValidationData: Boolean = true): Action(FAIL_VALIDATE_BOOKING)
