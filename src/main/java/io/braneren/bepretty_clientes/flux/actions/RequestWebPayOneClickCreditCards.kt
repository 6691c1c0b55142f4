/*
 * An action with no payload, dispatched under REQUEST_WEBPAY_ONE_CLICK_CREDIT_CARDS.
 */
package io.braneren.bepretty_clientes.flux.actions

class RequestWebPayOneClickCreditCards : Action(REQUEST_WEBPAY_ONE_CLICK_CREDIT_CARDS)
