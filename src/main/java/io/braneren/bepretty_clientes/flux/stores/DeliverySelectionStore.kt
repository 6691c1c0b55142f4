/*
 * Keeps the customer's chosen delivery method and checks it against the options that have been
 * loaded. Actions from the Dispatcher reach handle, and reduce folds each one into a new immutable
 * state. Listeners are told only when the resulting state actually differs. Options come from
 * LOAD_DELIVERY_METHODS; until they arrive, any selection is stored exactly as given.
 */
package io.braneren.bepretty_clientes.flux.stores

import io.braneren.bepretty_clientes.application.DeliveryMethod
import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.flux.actions.Action
import io.braneren.bepretty_clientes.flux.actions.LOAD_DELIVERY_METHODS
import io.braneren.bepretty_clientes.flux.actions.LoadDeliveryMethodOptions
import io.braneren.bepretty_clientes.flux.actions.RESET_PRODUCT_ORDER_DATA
import io.braneren.bepretty_clientes.flux.actions.SELECT_DELIVERY_METHOD
import io.braneren.bepretty_clientes.flux.actions.SelectDeliveryMethod

/**
 * Stores the current delivery method selection
 */
object DeliverySelectionStore : Store {
    fun interface StateChangeListener {
        fun onStateChange(state: DeliverySelectionStoreState)
    }

    /**
     * Both allow flags stay null until options are loaded, and null means no restriction has been
     * applied yet.
     */
    data class DeliverySelectionStoreState (
        val deliveryMethod: DeliveryMethod?,
        val allowDeliveryAtLocation: Boolean?,
        val allowPickUpDeliveriesAtVenue: Boolean?
    )

    /**
     * Registration with the Dispatcher happens when the object is first accessed.
     */
    init {
        Dispatcher.subscribe(this)
    }

    var initialState = DeliverySelectionStoreState(
        deliveryMethod = null,
        allowDeliveryAtLocation = null,
        allowPickUpDeliveriesAtVenue = null
    )

    var state: DeliverySelectionStoreState = initialState
    var subscriptions: MutableList<StateChangeListener> = mutableListOf()

    override fun handle(action: Action) {
        val currentState = state
        state = reduce(currentState, action)
        // Data class equality compares every field, so selecting the method that is already
        // selected produces no notification.
        if (state != currentState) {
            subscriptions.forEach {
                it.onStateChange(state)
            }
        }
    }

    private fun reduce(state: DeliverySelectionStoreState, action: Action): DeliverySelectionStoreState {
        return when(action.type) {
            SELECT_DELIVERY_METHOD -> {
                action as SelectDeliveryMethod
                val deliveryMethod = action.deliveryMethod
                val allowDeliveryAtLocation = state.allowDeliveryAtLocation
                val allowPickUpAtVenue = state.allowPickUpDeliveriesAtVenue

                var updatedDeliveryMethod: DeliveryMethod? = deliveryMethod
                // The choice is checked only when both flags are known. For example, with
                // allowDeliveryAtLocation false and pick-up true, selecting DELIVER_AT_LOCATION
                // stores null and clears any earlier selection.
                if(allowDeliveryAtLocation != null && allowPickUpAtVenue != null) {
                    updatedDeliveryMethod = when(deliveryMethod) {
                        DeliveryMethod.PICK_UP_AT_VENUE -> {
                            if(allowPickUpAtVenue) deliveryMethod else null
                        }
                        DeliveryMethod.DELIVER_AT_LOCATION -> {
                            if(allowDeliveryAtLocation) deliveryMethod else null
                        }
                        else -> updatedDeliveryMethod
                    }
                }

                state.copy(deliveryMethod = updatedDeliveryMethod)
            }
            LOAD_DELIVERY_METHODS -> {
                val action = action as LoadDeliveryMethodOptions
                // New options always clear the current selection, so a selection made under
                // earlier options never carries over.
                state.copy(deliveryMethod = null, allowDeliveryAtLocation = action.allowDeliveryAtLocation, allowPickUpDeliveriesAtVenue = action.allowPickUpDeliveriesAtVenue)
            }
            RESET_PRODUCT_ORDER_DATA -> {
                state
            }
            else -> state
        }
    }

    /**
     * The new listener is called at once with the current state, so it needs no separate first
     * read; the returned value can be passed to unsubscribe.
     */
    fun subscribe(stateHandler: StateChangeListener): StateChangeListener {
        subscriptions.add(stateHandler)
        stateHandler.onStateChange(state)
        return stateHandler
    }

    fun unsubscribe(stateHandler: StateChangeListener) {
        subscriptions.remove(stateHandler)
    }

    fun isSelected(deliveryMethod: DeliveryMethod): Boolean {
        return state.deliveryMethod == deliveryMethod
    }
}
