/*
 * Action carrying the error message for failed WebPay One Click card retrieval.
 */
package io.braneren.bepretty_clientes.flux.actions

class FailWebPayOneClickCreditCards(val errorMsg: String) : Action(FAIL_WEBPAY_ONE_CLICK_CREDIT_CARDS)
