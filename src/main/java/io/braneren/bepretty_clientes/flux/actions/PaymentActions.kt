/*
 * Turns payment-related calls from the UI into Flux actions sent through Dispatcher, with the
 * string constants above naming the action types as request, fail and success triples per payment
 * provider. The setter functions each dispatch one action that carries raw card input. Each fetch
 * function first dispatches a request action and then starts a callback-based lookup through a
 * repository or the MercadoPago client. From that callback it dispatches either a success action
 * holding the returned list or a fail action holding the error message. Nothing is kept between
 * calls, because every fetch builds its own repository or client object.
 */
package io.braneren.bepretty_clientes.flux.actions

import android.content.Context

import com.mercadopago.android.px.model.IdentificationType

import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.models.CreditCard
import io.braneren.bepretty_clientes.network.RestError
import io.braneren.bepretty_clientes.payments.MercadoPago
import io.braneren.bepretty_clientes.payments.MercadoPagoImpl
import io.braneren.bepretty_clientes.repositories.CreditCardRepository
import io.braneren.bepretty_clientes.repositories.impl.CreditCardRepositoryImpl
import io.braneren.bepretty_clientes.util.Libcomun

/*
 * Can set data to CreditCard obj
 */
val SET_CREDIT_CARD_NUMBER = "set_credit_card_number"
/**
 * Every constant in this file has a distinct value, so code that receives an action can tell the
 * types apart by this string alone.
 */
val SET_CREDIT_CARD_SECURITY_CODE = "set_credit_card_security_code"
val SET_CREDIT_CARD_DATE = "set_credit_card_date"
// Can request mercado pago credit cards
val REQUEST_MERCADO_PAGO_CREDIT_CARDS = "request_mercado_pago_credit_cards"
val FAIL_MERCADO_PAGO_CREDIT_CARDS = "fail_mercado_pago_credit_cards"
val SUCCESS_MERCADO_PAGO_CREDIT_CARDS = "success_mercado_pago_credit_cards"
// Fetching supported mercadoPago identification types
val REQUEST_MERCADO_PAGO_IDENTIFICATION_TYPES = "request_mercado_pago_identification_types"
val FAIL_MERCADO_PAGO_IDENTIFICATION_TYPES = "fail_mercado_pago_identification_types"
val SUCCESS_MERCADO_PAGO_IDENTIFICATION_TYPES = "success_mercado_pago_identification_types"
// Fetching PayU credit cards
val REQUEST_PAY_U_CREDIT_CARDS = "request_pay_u_credit_cards"
val FAIL_PAY_U_CREDIT_CARDS = "fail_pay_u_credit_cards"
val SUCCESS_PAY_U_CREDIT_CARDS = "success_pay_u_credit_cards"
// Fetching WebPay Oneclick credit cards
val REQUEST_WEBPAY_ONE_CLICK_CREDIT_CARDS = "request_webpay_oneclick_credit_cards"
val FAIL_WEBPAY_ONE_CLICK_CREDIT_CARDS = "fail_webpay_oneclick_credit_cards"
val SUCCESS_WEBPAY_ONE_CLICK_CREDIT_CARDS = "success_webpay_oneclick_credit_cards"
// Fetching BrainTree credit cards
val REQUEST_BRAINTREE_CREDIT_CARDS = "request_braintree_credit_cards"
val FAIL_BRAINTREE_CREDIT_CARDS = "fail_braintree_credit_cards"
val SUCCESS_BRAINTREE_CREDIT_CARDS = "success_braintree_credit_cards"

val RESET_PAYMENT_DATA = "reset_payment_data"

/**
 * The number is passed into the action as given, null included, with no validation or formatting
 * here.
 */
fun setCreditCardNumber(creditCardNumber: String?) {
    Dispatcher.dispatch(SetCreditCardNumber(creditCardNumber))
}

fun setCreditCardSecurityCode(creditCardSecurityCode: String?) {
    Dispatcher.dispatch(SetCreditCardSecurityCode(creditCardSecurityCode))
}

/**
 * Month and year travel as separate nullable values, so either one can be null on its own, and no
 * range check happens before dispatch.
 */
fun setCreditCardExpirationDate(expirationMonth: Int?, expirationYear: Int?) {
    Dispatcher.dispatch(SetCreditCardExpirationDate(expirationMonth, expirationYear))
}

/* Fetch Identification Types for the store's country this operations is for mercadoPago */

fun fetchMercadoPagoIdentificationTypes(ctx: Context) {
    // A fresh client is made on every call, so its public key has to be set on this instance
    // before getDocTypes runs, as the next lines do.
    val mercadoPago = MercadoPagoImpl()
    // set store publicKey
    val storeCountryCode = Libcomun.getStoredCountryCode(ctx)
    // The public key comes from the configuration for the stored country code, so the
    // identification types returned follow that stored country.
    val countryConfig = CountryConfigurationFactory.get(storeCountryCode)
    mercadoPago.setPublicKey(countryConfig.mercadoPagoPublicKey)
    val requestIdTypes = RequestMercadoPagoIdentificationTypes()
    // The request action is dispatched before getDocTypes is called, so any success or fail action
    // from the callback arrives after it.
    Dispatcher.dispatch(requestIdTypes)
    mercadoPago.getDocTypes(ctx, object : MercadoPago.OnMercadoPagoGetIdentificationTypes {
        override fun onMercadoPagoGetIdentificationTypesSuccess(identificationTypes: List<IdentificationType>) {
            val success = SuccessMercadoPagoIdentificationTypes(identificationTypes)
            Dispatcher.dispatch(success)
        }

        // Only the message string is carried into the fail action.
        override fun onMercadoPagoGetIdentificationTypesError(message: String) {
            val fail = FailMercadoPagoIdentificationTypes(message)
            Dispatcher.dispatch(fail)
        }

    })
}

fun fetchMercadoPagoCreditCards(ctx: Context) {
    // This is the same request-then-callback pattern as the identification-type fetch. The four
    // card fetchers differ only in the repository method they call and the action classes they
    // dispatch.
    val creditCardRepository = CreditCardRepositoryImpl()
    val requestAction = RequestMercadoPagoCreditCards()
    Dispatcher.dispatch(requestAction)
    creditCardRepository.getMercadoPagoCreditCards(ctx, object : CreditCardRepository.OnCreditCardsFetchedListener {
        override fun onSuccess(creditCards: List<CreditCard>) {
            val success = SuccessMercadoPagoCreditCards(creditCards)
            Dispatcher.dispatch(success)
        }

        override fun onFail(restError: RestError) {
            // Only restError.message is forwarded, so any other detail in RestError is dropped at
            // this point.
            val fail = FailMercadoPagoCreditCards(restError.message)
            Dispatcher.dispatch(fail)
        }
    })
}

/**
 * Works like fetchMercadoPagoCreditCards, but uses getBrainTreeCreditCards and the BrainTree
 * action classes.
 */
fun fetchBrainTreeCreditCards(ctx: Context) {
    val creditCardRepository = CreditCardRepositoryImpl()
    val requestAction = RequestBrainTreeCreditCards()
    Dispatcher.dispatch(requestAction)
    creditCardRepository.getBrainTreeCreditCards(ctx, object : CreditCardRepository.OnCreditCardsFetchedListener {
        override fun onSuccess(creditCards: List<CreditCard>) {
            val success = SuccessBrainTreeCreditCards(creditCards)
            Dispatcher.dispatch(success)
        }

        override fun onFail(restError: RestError) {
            val fail = FailBrainTreeCreditCards(restError.message)
            Dispatcher.dispatch(fail)
        }
    })
}

/**
 * Works like fetchMercadoPagoCreditCards, but uses getPayUCreditCards and the PayU action classes.
 */
fun fetchPayUCreditCards(ctx: Context) {
    val creditCardRepository = CreditCardRepositoryImpl()
    val requestAction = RequestPayUCreditCards()
    Dispatcher.dispatch(requestAction)
    creditCardRepository.getPayUCreditCards(ctx, object : CreditCardRepository.OnCreditCardsFetchedListener {
        override fun onSuccess(creditCards: List<CreditCard>) {
            val success = SuccessPayUCreditCards(creditCards)
            Dispatcher.dispatch(success)
        }

        override fun onFail(restError: RestError) {
            val fail = FailPayUCreditCards(restError.message)
            Dispatcher.dispatch(fail)
        }
    })
}

/**
 * Works like fetchMercadoPagoCreditCards, but uses getWebPayOneClickCreditCards and the WebPay
 * Oneclick action classes.
 */
fun fetchWebPayOneClickCreditCards(ctx: Context) {
    val creditCardRepository = CreditCardRepositoryImpl()
    val requestAction = RequestWebPayOneClickCreditCards()
    Dispatcher.dispatch(requestAction)
    creditCardRepository.getWebPayOneClickCreditCards(ctx, object : CreditCardRepository.OnCreditCardsFetchedListener {
        override fun onSuccess(creditCards: List<CreditCard>) {
            val success = SuccessWebPayOneClickCreditCards(creditCards)
            Dispatcher.dispatch(success)
        }

        override fun onFail(restError: RestError) {
            val fail = FailWebPayOneClickCreditCards(restError.message)
            Dispatcher.dispatch(fail)
        }
    })
}

/**
 * Dispatches ResetPaymentData with no payload, so any clearing of payment data is left to whatever
 * handles that action.
 */
fun resetPaymentStore() {
    Dispatcher.dispatch(ResetPaymentData())
}
