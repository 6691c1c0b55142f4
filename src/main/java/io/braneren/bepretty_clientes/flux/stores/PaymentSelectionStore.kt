/*
 * Keeps the current payment method choice together with the providers that the loaded options
 * allow, as a single-instance flux store. The dispatcher calls handle with each action and reduce
 * builds the next state. Listeners are called in registration order, and only when the new state
 * differs by value from the old one. Loading options clears any selection, and a later selection
 * is set to null when the loaded flags forbid it.
 */
package io.braneren.bepretty_clientes.flux.stores

import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.flux.actions.Action
import io.braneren.bepretty_clientes.flux.actions.LOAD_PAYMENT_OPTIONS
import io.braneren.bepretty_clientes.flux.actions.LoadPaymentMethodOptions
import io.braneren.bepretty_clientes.flux.actions.RESET_BOOKING_DATA
import io.braneren.bepretty_clientes.flux.actions.SELECT_PAYMENT_OPTION
import io.braneren.bepretty_clientes.flux.actions.SelectPaymentOption
import io.braneren.bepretty_clientes.payments.PaymentOption
import io.braneren.bepretty_clientes.payments.PaymentOption.BRAINTREE_PAYMENT_OPTION
import io.braneren.bepretty_clientes.payments.PaymentOption.LOCAL_PAYMENT_OPTION
import io.braneren.bepretty_clientes.payments.PaymentOption.MERCADO_PAGO_PAYMENT_OPTION
import io.braneren.bepretty_clientes.payments.PaymentOption.PAY_U_PAYMENT_OPTION
import io.braneren.bepretty_clientes.payments.PaymentOption.WEBPAY_CREDIT_CARD_ONE_CLICK_PAYMENT_OPTION
import io.braneren.bepretty_clientes.payments.PaymentOption.WEBPAY_CREDIT_CARD_PAYMENT_OPTION
import io.braneren.bepretty_clientes.payments.PaymentOption.WEBPAY_REDCOMPRA_PAYMENT_OPTION

object PaymentSelectionStore : Store {

    /**
     * Declared as a fun interface so Kotlin callers can pass a lambda to subscribe.
     */
    fun interface StateChangeListener {
        fun onStateChange(state: PaymentSelectionStoreState)
    }

    /**
     * Being a data class, two states with the same option and flags compare equal, which lets
     * handle skip notifying; all flags start null and only LOAD_PAYMENT_OPTIONS fills them in.
     */
    data class PaymentSelectionStoreState(
        val paymentOption: PaymentOption?,
        val allowLocalPayment: Boolean?,
        val allowBrainTreePayment: Boolean?,
        val allowPayUPayment: Boolean?,
        val allowTransbankPayment: Boolean?,
        val allowTransbankWebpayOneclickPayment: Boolean?,
        val allowMercadoPagoPayment: Boolean?
    )

    var initialState = PaymentSelectionStoreState(null, null, null, null, null, null, null)

    init {
        /**
         * Registration with the dispatcher happens when the object is first accessed, since Kotlin
         * initializes objects lazily.
         */
        Dispatcher.subscribe(this)
    }

    var state = initialState

    /**
     * Selecting the option that is already selected, with unchanged flags, yields an equal state,
     * so nobody is notified.
     */
    override fun handle(action: Action) {
        val previousState = state;
        state = reduce(previousState, action)
        if (state != previousState) {
            subscriptions.forEach {
                it.onStateChange(state)
            }
        }
    }

    /**
     * A listener added twice is kept twice and called twice per change.
     */
    var subscriptions = mutableListOf<StateChangeListener>()

    private fun reduce(state: PaymentSelectionStoreState, action: Action): PaymentSelectionStoreState {
        when (action.type) {
            SELECT_PAYMENT_OPTION -> {
                var paymentOption: PaymentOption? = (action as SelectPaymentOption).paymentOption
                val allowLocalPayment = state.allowLocalPayment
                val allowBrainTreePayment = state.allowBrainTreePayment
                val allowPayUPayment = state.allowPayUPayment
                val allowTransbankPayment = state.allowTransbankPayment
                val allowTransbankWebpayOneclickPayment = state.allowTransbankWebpayOneclickPayment
                val allowMercadoPagoPayment = state.allowMercadoPagoPayment

                // Drop the selection only when the loaded options say it is not allowed
                if (allowTransbankWebpayOneclickPayment != null && allowLocalPayment != null
                    && allowBrainTreePayment != null && allowPayUPayment != null && allowTransbankPayment != null
                    && allowMercadoPagoPayment != null
                ) {
                    // While any flag is still null the choice is stored as given. Both Webpay
                    // credit card and Redcompra depend on allowTransbankPayment: with it false,
                    // selecting WEBPAY_REDCOMPRA_PAYMENT_OPTION stores null. A null or unlisted
                    // option falls to else and is kept.
                    when (paymentOption) {
                        WEBPAY_CREDIT_CARD_ONE_CLICK_PAYMENT_OPTION -> {
                            if (!allowTransbankWebpayOneclickPayment)
                                paymentOption = null
                        }
                        BRAINTREE_PAYMENT_OPTION -> {
                            if (!allowBrainTreePayment)
                                paymentOption = null
                        }
                        LOCAL_PAYMENT_OPTION -> {
                            if (!allowLocalPayment)
                                paymentOption = null
                        }
                        PAY_U_PAYMENT_OPTION -> {
                            if (!allowPayUPayment)
                                paymentOption = null
                        }
                        WEBPAY_CREDIT_CARD_PAYMENT_OPTION -> {
                            if (!allowTransbankPayment)
                                paymentOption = null
                        }
                        WEBPAY_REDCOMPRA_PAYMENT_OPTION -> {
                            if (!allowTransbankPayment)
                                paymentOption = null
                        }
                        MERCADO_PAGO_PAYMENT_OPTION -> {
                            if (!allowMercadoPagoPayment)
                                paymentOption = null
                        }
                        else -> {
                        }
                    }
                }
                return PaymentSelectionStoreState(
                    paymentOption,
                    allowLocalPayment,
                    allowBrainTreePayment,
                    allowPayUPayment,
                    allowTransbankPayment,
                    allowTransbankWebpayOneclickPayment,
                    allowMercadoPagoPayment
                )
            }
            LOAD_PAYMENT_OPTIONS -> {
                val loadActionWithPaymentMethods = action as LoadPaymentMethodOptions
                // Replaces all six flags from the action and resets the selection to null, so a
                // choice made before the options arrive is dropped.
                return state.copy(
                    null,
                    loadActionWithPaymentMethods.allowLocalPayment,
                    loadActionWithPaymentMethods.allowBrainTreePayment,
                    loadActionWithPaymentMethods.allowPayUPayment,
                    loadActionWithPaymentMethods.allowTransbankPayment,
                    loadActionWithPaymentMethods.allowTransbankWebpayOneclickPayment,
                    loadActionWithPaymentMethods.allowMercadoPagoPayment
                )
            }
            RESET_BOOKING_DATA -> {
                // Returns the same instance, so handle sends no notification.
                return state;
            }
        }
        return state
    }

    fun subscribe(stateHandler: StateChangeListener): StateChangeListener {
        subscriptions.add(stateHandler)
        // The new listener gets the current state at once, and is returned so the caller can later
        // pass it to unsubscribe.
        stateHandler.onStateChange(state)
        return stateHandler
    }

    fun unsubscribe(stateHandler: StateChangeListener) {
        // Removes only the first matching registration; an unknown listener is ignored.
        subscriptions.remove(stateHandler)
    }

    fun isSelected(paymentOption: PaymentOption): Boolean {
        // Returns false whenever nothing is selected, since the stored null never equals a given
        // option.
        return state.paymentOption == paymentOption;
    }
}
