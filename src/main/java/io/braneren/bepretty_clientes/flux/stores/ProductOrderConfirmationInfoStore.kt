/*
 * Holds product order confirmation details and venue options as a single-instance flux store
 * driven by the dispatcher. handle passes each action to reduce and calls the listeners in
 * registration order whenever the resulting state is a different object. A load sets both fields,
 * a clear sets both to null, and other actions leave the state alone. subscribe replays the
 * current state immediately, and unsubscribe stops further updates.
 */
package io.braneren.bepretty_clientes.flux.stores

import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.flux.actions.CLEAR_PRODUCT_ORDER_CONFIRMATION_INFO
import io.braneren.bepretty_clientes.flux.actions.Action
import io.braneren.bepretty_clientes.flux.actions.LOAD_PRODUCT_ORDER_CONFIRMATION_INFO
import io.braneren.bepretty_clientes.flux.actions.LoadProductOrderConfirmationInfo
import io.braneren.bepretty_clientes.flux.actions.RESET_PRODUCT_ORDER_DATA
import io.braneren.bepretty_clientes.models.VenueOptions

object ProductOrderConfirmationInfoStore : Store {

    /**
     * Not a fun interface, so Kotlin callers implement it with an object expression rather than a
     * lambda.
     */
    interface StateChangeListener {
        fun onStateChange(state: ProductOrderConfirmationInfoStoreState)
    }

    /**
     * A plain class, so equality is by reference: every load or clear creates a new instance and
     * triggers notification even when the content is identical.
     */
    class ProductOrderConfirmationInfoStoreState(
        val productOrderConfirmationInfo: ProductOrderConfirmationInfo?,
        val venueOptions: VenueOptions?
    )

    var initialState = ProductOrderConfirmationInfoStoreState(null, null)

    init {
        Dispatcher.subscribe(this)
    }

    var state = initialState

    override fun handle(action: Action) {
        val previousState = state;
        state = reduce(previousState, action)
        if (state != previousState) {
            subscriptions.forEach {
                it.onStateChange(state)
            }
        }
    }

    var subscriptions = mutableListOf<StateChangeListener>()

    private fun reduce(
        state: ProductOrderConfirmationInfoStoreState,
        action: Action
    ): ProductOrderConfirmationInfoStoreState {
        when (action.type) {
            LOAD_PRODUCT_ORDER_CONFIRMATION_INFO -> {
                val loadActionWithBookingConfirmationInfo = action as LoadProductOrderConfirmationInfo
                return ProductOrderConfirmationInfoStoreState(
                    loadActionWithBookingConfirmationInfo.productOrderConfirmationInfo,
                    loadActionWithBookingConfirmationInfo.venueOptions
                )
            }
            CLEAR_PRODUCT_ORDER_CONFIRMATION_INFO -> {
                return ProductOrderConfirmationInfoStoreState(
                    null,
                    null
                )
            }
            RESET_PRODUCT_ORDER_DATA -> {
                // Returns the same instance, so no listener is notified.
                return state;
            }
        }
        return state
    }

    fun subscribe(stateHandler: StateChangeListener): StateChangeListener {
        subscriptions.add(stateHandler)
        // New listeners receive the current state at once.
        stateHandler.onStateChange(state)
        return stateHandler
    }

    fun unsubscribe(stateHandler: StateChangeListener) {
        subscriptions.remove(stateHandler)
    }
}
