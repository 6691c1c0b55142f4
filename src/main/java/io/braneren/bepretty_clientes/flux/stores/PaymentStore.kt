/*
 * Keeps the payment screen's state in one process-wide object that the Dispatcher feeds every
 * action to. handle passes each action through reduce, which returns a new immutable
 * PaymentStoreState, stores it, and then tells every registered listener. Mercado Pago
 * identification types and four card providers each follow a request, success and fail cycle with
 * their own loading flag but share a single errorMsg. The card form's fields are merged one at a
 * time into creditCardData. Listeners join through subscribe, which sends them the current state
 * at once, and leave through unsubscribe.
 */
package io.braneren.bepretty_clientes.flux.stores

import com.mercadopago.android.px.model.IdentificationType

import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.flux.actions.Action
import io.braneren.bepretty_clientes.flux.actions.FailBrainTreeCreditCards
import io.braneren.bepretty_clientes.flux.actions.FailMercadoPagoCreditCards
import io.braneren.bepretty_clientes.flux.actions.FailMercadoPagoIdentificationTypes
import io.braneren.bepretty_clientes.flux.actions.FailPayUCreditCards
import io.braneren.bepretty_clientes.flux.actions.FailWebPayOneClickCreditCards
import io.braneren.bepretty_clientes.flux.actions.FAIL_BRAINTREE_CREDIT_CARDS
import io.braneren.bepretty_clientes.flux.actions.FAIL_MERCADO_PAGO_CREDIT_CARDS
import io.braneren.bepretty_clientes.flux.actions.FAIL_MERCADO_PAGO_IDENTIFICATION_TYPES
import io.braneren.bepretty_clientes.flux.actions.FAIL_PAY_U_CREDIT_CARDS
import io.braneren.bepretty_clientes.flux.actions.FAIL_WEBPAY_ONE_CLICK_CREDIT_CARDS
import io.braneren.bepretty_clientes.flux.actions.REQUEST_BRAINTREE_CREDIT_CARDS
import io.braneren.bepretty_clientes.flux.actions.REQUEST_MERCADO_PAGO_CREDIT_CARDS
import io.braneren.bepretty_clientes.flux.actions.REQUEST_MERCADO_PAGO_IDENTIFICATION_TYPES
import io.braneren.bepretty_clientes.flux.actions.REQUEST_PAY_U_CREDIT_CARDS
import io.braneren.bepretty_clientes.flux.actions.REQUEST_WEBPAY_ONE_CLICK_CREDIT_CARDS
import io.braneren.bepretty_clientes.flux.actions.RESET_PAYMENT_DATA
import io.braneren.bepretty_clientes.flux.actions.SET_CREDIT_CARD_DATE
import io.braneren.bepretty_clientes.flux.actions.SET_CREDIT_CARD_NUMBER
import io.braneren.bepretty_clientes.flux.actions.SET_CREDIT_CARD_SECURITY_CODE
import io.braneren.bepretty_clientes.flux.actions.SetCreditCardExpirationDate
import io.braneren.bepretty_clientes.flux.actions.SetCreditCardNumber
import io.braneren.bepretty_clientes.flux.actions.SetCreditCardSecurityCode
import io.braneren.bepretty_clientes.flux.actions.SuccessBrainTreeCreditCards
import io.braneren.bepretty_clientes.flux.actions.SuccessMercadoPagoCreditCards
import io.braneren.bepretty_clientes.flux.actions.SuccessMercadoPagoIdentificationTypes
import io.braneren.bepretty_clientes.flux.actions.SuccessPayUCreditCards
import io.braneren.bepretty_clientes.flux.actions.SuccessWebPayOneClickCreditCards
import io.braneren.bepretty_clientes.flux.actions.SUCCESS_BRAINTREE_CREDIT_CARDS
import io.braneren.bepretty_clientes.flux.actions.SUCCESS_MERCADO_PAGO_CREDIT_CARDS
import io.braneren.bepretty_clientes.flux.actions.SUCCESS_MERCADO_PAGO_IDENTIFICATION_TYPES
import io.braneren.bepretty_clientes.flux.actions.SUCCESS_PAY_U_CREDIT_CARDS
import io.braneren.bepretty_clientes.flux.actions.SUCCESS_WEBPAY_ONE_CLICK_CREDIT_CARDS
import io.braneren.bepretty_clientes.models.CreditCard

object PaymentStore : Store {
    /**
     * Replaced as a whole on each action and never changed in place, so a listener holding an
     * older PaymentStoreState keeps a stable snapshot.
     */
    var state: PaymentStoreState

    /**
     * Every field starts null, and each SET action fills only its own fields, so a half-filled
     * form is normal and readers must handle nulls.
     */
    data class CreditCardState(
            val number: String? = null,
            val securityCode: String? = null,
            val expirationMonth: Int? = null,
            val expirationYear: Int? = null
    )

    /**
     * errorMsg is shared by every provider, so the newest failure overwrites an older one and any
     * later request clears it. For example, a Braintree failure followed by a PayU request leaves
     * errorMsg null although the Braintree list never loaded.
     */
    data class PaymentStoreState(
            val mercadoPagoIdentificationTypes: List<IdentificationType>,
            val mercadoPagoCreditCards: List<CreditCard>,
            val brainTreeCreditCards: List<CreditCard>,
            val payUCreditCards: List<CreditCard>,
            val webPayOneClickCreditcards: List<CreditCard>,
            val loadingMercadoPagoIdentificationTypes: Boolean = false,
            val loadingMercadoPagoCreditCards: Boolean = false,
            val loadingBrainTreeCreditCards: Boolean = false,
            val loadingWebPayOneClickCreditCards: Boolean = false,
            val errorMsg: String? = null,
            val loadingPayUCreditCards: Boolean = false,
            val creditCardData: CreditCardState = CreditCardState()
    )

    /**
     * Listeners are called in the order they registered. Being a list, it keeps duplicates, so a
     * listener subscribed twice is notified twice.
     */
    var subscriptions: MutableList<StateChangeListener> = mutableListOf()
    /**
     * Five empty lists, with every loading flag false, errorMsg null and an empty creditCardData.
     * RESET_PAYMENT_DATA returns this instance, so if it is reassigned, resets return the new
     * value.
     */
    var initialState = PaymentStoreState(emptyList(), emptyList(), emptyList(), emptyList(), emptyList())

    /**
     * Initializers and init blocks run in the order they are written, so this runs after
     * subscriptions and initialState are set. Moving it above them would make state take an
     * uninitialized initialState.
     */
    init {
        Dispatcher.subscribe(this)

        state = initialState
    }

    override fun handle(action: Action) {
        // The new state lands before the listeners run, so an action a listener dispatches (a form
        // writing a field back) reduces from it. Each listener gets (new, previous).
        val previousState = state
        state = reduce(state, action)
        // Listeners are called even when reduce returned the unchanged state for an unrelated
        // action, so they must compare against previousState to skip needless work.
        subscriptions.forEach { subscription ->
            subscription.onStateChange(state, previousState)
        }
    }

    /**
     * Picks a branch by the action's type, then casts the action to the class that carries that
     * branch's data. An action whose type does not match its class throws ClassCastException here,
     * before any listener runs.
     */
    private fun reduce(state: PaymentStoreState, action: Action): PaymentStoreState {
        return when (action.type) {
            // Each request branch sets its provider's loading flag and clears the shared error, so
            // an error from any provider disappears as soon as a new load starts.
            REQUEST_MERCADO_PAGO_IDENTIFICATION_TYPES -> {
                state.copy(
                        loadingMercadoPagoIdentificationTypes = true,
                        errorMsg = null
                )
            }
            // Success replaces the list and does not touch errorMsg. The error was already cleared
            // by the matching request, unless another provider failed in between.
            SUCCESS_MERCADO_PAGO_IDENTIFICATION_TYPES -> {
                val reducedAction = action as SuccessMercadoPagoIdentificationTypes
                state.copy(
                        mercadoPagoIdentificationTypes = reducedAction.identificationTypes,
                        loadingMercadoPagoIdentificationTypes = false
                )
            }
            // Failure keeps the previously loaded list. For example, REQUEST then FAIL with
            // "timeout" moves the loading flag from true to false and errorMsg from null to
            // "timeout", and leaves mercadoPagoIdentificationTypes as it was.
            FAIL_MERCADO_PAGO_IDENTIFICATION_TYPES -> {
                val reducedAction = action as FailMercadoPagoIdentificationTypes
                state.copy(
                        loadingMercadoPagoIdentificationTypes = false,
                        errorMsg = reducedAction.errorMsg
                )
            }
            REQUEST_MERCADO_PAGO_CREDIT_CARDS -> {
                state.copy(
                        loadingMercadoPagoCreditCards = true,
                        errorMsg = null
                )
            }
            SUCCESS_MERCADO_PAGO_CREDIT_CARDS -> {
                val reducedAction = action as SuccessMercadoPagoCreditCards
                state.copy(
                        mercadoPagoCreditCards = reducedAction.creditCards,
                        loadingMercadoPagoCreditCards = false
                )
            }
            FAIL_MERCADO_PAGO_CREDIT_CARDS -> {
                val reducedAction = action as FailMercadoPagoCreditCards
                state.copy(
                        loadingMercadoPagoCreditCards = false,
                        errorMsg = reducedAction.errorMsg
                )
            }
            REQUEST_BRAINTREE_CREDIT_CARDS -> {
                state.copy(
                        loadingBrainTreeCreditCards = true,
                        errorMsg = null
                )
            }
            SUCCESS_BRAINTREE_CREDIT_CARDS -> {
                val reducedAction = action as SuccessBrainTreeCreditCards
                state.copy(
                        brainTreeCreditCards = reducedAction.creditCards,
                        loadingBrainTreeCreditCards = false
                )
            }
            FAIL_BRAINTREE_CREDIT_CARDS -> {
                val reducedAction = action as FailBrainTreeCreditCards
                state.copy(
                        loadingBrainTreeCreditCards = false,
                        errorMsg = reducedAction.errorMsg
                )
            }
            REQUEST_PAY_U_CREDIT_CARDS -> {
                state.copy(
                        loadingPayUCreditCards = true,
                        errorMsg = null
                )
            }
            SUCCESS_PAY_U_CREDIT_CARDS -> {
                val reducedAction = action as SuccessPayUCreditCards
                state.copy(
                        payUCreditCards = reducedAction.creditCards,
                        loadingPayUCreditCards = false
                )
            }
            FAIL_PAY_U_CREDIT_CARDS -> {
                val reducedAction = action as FailPayUCreditCards
                state.copy(
                        loadingPayUCreditCards = false,
                        errorMsg = reducedAction.errorMsg
                )
            }
            REQUEST_WEBPAY_ONE_CLICK_CREDIT_CARDS -> {
                state.copy(
                        loadingWebPayOneClickCreditCards = true,
                        errorMsg = null
                )
            }
            SUCCESS_WEBPAY_ONE_CLICK_CREDIT_CARDS -> {
                val reducedAction = action as SuccessWebPayOneClickCreditCards
                state.copy(
                        webPayOneClickCreditcards = reducedAction.creditCards,
                        loadingWebPayOneClickCreditCards = false
                )
            }
            FAIL_WEBPAY_ONE_CLICK_CREDIT_CARDS -> {
                val reducedAction = action as FailWebPayOneClickCreditCards
                state.copy(
                        loadingWebPayOneClickCreditCards = false,
                        errorMsg = reducedAction.errorMsg
                )
            }
            // Every form setter also clears errorMsg, so editing a field dismisses a shown error.
            // Only the nested field is copied in, so setting the number after the date keeps the
            // month and year.
            SET_CREDIT_CARD_NUMBER -> {
                val reducedAction = action as SetCreditCardNumber
                state.copy(
                        errorMsg = null,
                        creditCardData = state.creditCardData.copy(number = reducedAction.creditCardNumber)
                )
            }
            SET_CREDIT_CARD_SECURITY_CODE -> {
                val reducedAction = action as SetCreditCardSecurityCode
                state.copy(
                        errorMsg = null,
                        creditCardData = state.creditCardData.copy(securityCode = reducedAction.creditCardSecurityCode)
                )
            }
            // Month and year always change together from one action, so neither can be updated
            // alone through this path.
            SET_CREDIT_CARD_DATE -> {
                val reducedAction = action as SetCreditCardExpirationDate
                state.copy(
                        errorMsg = null,
                        creditCardData = state.creditCardData.copy(
                                expirationMonth = reducedAction.expirationMonth,
                                expirationYear = reducedAction.expirationYear)
                )
            }
            // Drops loaded card lists, loading flags, the error and the form data all at once, not
            // only the card fields.
            RESET_PAYMENT_DATA -> {
                initialState
            }
            else -> state
        }
    }

    /**
     * Sends the current state right away with previousState null, so a new listener can render
     * without waiting for an action. It returns the same listener so the caller can keep it for
     * unsubscribe.
     */
    fun subscribe(stateHandler: StateChangeListener): StateChangeListener {
        subscriptions.add(stateHandler)
        stateHandler.onStateChange(state = state, previousState = null)
        return stateHandler
    }

    fun unsubscribe(stateHandler: StateChangeListener) {
        // Removes the first equal entry. A listener that was never subscribed is ignored, and one
        // subscribed twice needs two calls.
        subscriptions.remove(stateHandler)
    }

    /**
     * previousState is null only on the first call made by subscribe. Later calls from handle
     * always pass the state from before the action.
     */
    interface StateChangeListener {
        fun onStateChange(state: PaymentStoreState, previousState: PaymentStoreState?)
    }
}
