/*
 * Failed product order validation: message, optional coupon error, reset flag defaulting true.
 */
package io.braneren.bepretty_clientes.flux.actions

class FailProductOrderValidation(val errorMsg: String, val couponErrorMessage: String? = null, val resetValidationData: Boolean = true): Action(FAIL_VALIDATE_PRODUCT_ORDER)
