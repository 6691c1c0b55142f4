/*
 * Bridges PaymentSelectionStore and a PaymentSelectionView. init subscribes to the store and then
 * renders the store's current state at once, so the view is filled without waiting for the next
 * change. A chosen option goes back to the store as a SelectPaymentOption action through the
 * Dispatcher. destroy must follow init, because it unsubscribes the lateinit listener that init
 * assigns.
 */
package io.braneren.bepretty_clientes.presenters

import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.flux.actions.SelectPaymentOption
import io.braneren.bepretty_clientes.flux.stores.PaymentSelectionStore
import io.braneren.bepretty_clientes.payments.PaymentOption
import io.braneren.bepretty_clientes.view.PaymentSelectionView

class PaymentSelectionPresenter {

    var view: PaymentSelectionView? = null

    lateinit var stateHandler: PaymentSelectionStore.StateChangeListener

    fun init() {
        stateHandler = PaymentSelectionStore.subscribe(object : PaymentSelectionStore.StateChangeListener {
            override fun onStateChange(state: PaymentSelectionStore.PaymentSelectionStoreState) {
                handleState(state)
            }
        })

        handleState(PaymentSelectionStore.state)
    }

    private fun handleState(state: PaymentSelectionStore.PaymentSelectionStoreState) {
        if (state.paymentOption != null) {
            view?.setPaymentOption(state.paymentOption!!)
        }
        // The method flags are passed only once all six are known; if any one is still null, the
        // view's method options are left as they were.
        if (state.allowLocalPayment != null && state.allowBrainTreePayment != null && state.allowPayUPayment != null && state.allowTransbankPayment != null && state.allowTransbankWebpayOneclickPayment != null && state.allowMercadoPagoPayment != null) {
            view?.setPaymentMethodOptions(state.allowLocalPayment!!, state.allowBrainTreePayment!!, state.allowPayUPayment!!, state.allowTransbankPayment!!, state.allowTransbankWebpayOneclickPayment!!, state.allowMercadoPagoPayment!!)
        }
    }

    fun onPaymentOptionSelected(paymentOption: PaymentOption) {
        Dispatcher.dispatch(SelectPaymentOption(paymentOption))
    }

    fun destroy() {
        // Clearing the view first means a state change arriving during teardown renders nothing.
        view = null
        PaymentSelectionStore.unsubscribe(stateHandler)
    }

}
