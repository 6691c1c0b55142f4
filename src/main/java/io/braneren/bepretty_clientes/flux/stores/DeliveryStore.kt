/*
 * Holds the customer's saved shipping addresses with their loading and error status, plus the
 * street name and notes being typed for an address. Actions from the Dispatcher pass through
 * handle into reduce, which returns a copied state. Every listener is then called with both the
 * new and the previous state. Request, success and failure actions drive the loading flag, while
 * the text actions edit the nested address data.
 */
package io.braneren.bepretty_clientes.flux.stores

import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.flux.actions.Action
import io.braneren.bepretty_clientes.flux.actions.FAIL_SHIPPING_ADDRESSES
import io.braneren.bepretty_clientes.flux.actions.FailShippingAddresses
import io.braneren.bepretty_clientes.flux.actions.REQUEST_SHIPPING_ADDRESSES
import io.braneren.bepretty_clientes.flux.actions.SET_NOTES
import io.braneren.bepretty_clientes.flux.actions.SET_STREET_NAME
import io.braneren.bepretty_clientes.flux.actions.SUCCESS_SHIPPING_ADDRESSES
import io.braneren.bepretty_clientes.flux.actions.SetNotes
import io.braneren.bepretty_clientes.flux.actions.SetStreetName
import io.braneren.bepretty_clientes.flux.actions.SuccessShippingAddresses
import io.braneren.bepretty_clientes.models.ShippingAddress

/**
 * Stores the loaded shipping addresses and the entered shipping address data
 */
object DeliveryStore : Store {
    /**
     * previousState is null only on the first call, which subscribe makes.
     */
    interface StateChangeListener {
        fun onStateChange(state: DeliveryStoreState, previousState: DeliveryStoreState?)
    }

    data class DeliveryStoreState (
        val shippingAddresses: List<ShippingAddress>,
        val loadingShippingAddresses: Boolean = false,
        val errorMsg: String? = null,
        val shippingAddressData: ShippingAddressState = ShippingAddressState()
    )

    data class ShippingAddressState (
        val streetName: String? = null,
        val notes: String? = null
    )

    init {
        Dispatcher.subscribe(this)
    }

    /**
     * Starts with an empty address list, no loading, no error and empty address data.
     */
    var initialState = DeliveryStoreState(
        shippingAddresses = listOf()
    )

    var state: DeliveryStoreState = initialState
    var subscriptions: MutableList<StateChangeListener> = mutableListOf()

    override fun handle(action: Action) {
        val currentState = state
        state = reduce(currentState, action)

        // Listeners are called for every dispatched action, even when reduce returned the same
        // state, so any filtering is left to them using the previous state.
        subscriptions.forEach {
            it.onStateChange(state, currentState)
        }
    }

    private fun reduce(state: DeliveryStoreState, action: Action): DeliveryStoreState {
        return when(action.type) {
            REQUEST_SHIPPING_ADDRESSES -> {
                // Clears a stale error while keeping the previously loaded addresses during the
                // reload.
                state.copy(loadingShippingAddresses = true, errorMsg = null)
            }
            SUCCESS_SHIPPING_ADDRESSES -> {
                action as SuccessShippingAddresses
                state.copy(shippingAddresses = action.shippingAddresses, loadingShippingAddresses = false)
            }
            FAIL_SHIPPING_ADDRESSES -> {
                action as FailShippingAddresses
                // A failure keeps the addresses from the last success and only records the
                // message.
                state.copy(loadingShippingAddresses = false, errorMsg = action.errorMsg)
            }
            SET_STREET_NAME -> {
                action as SetStreetName
                val streetName = action.streetName
                // Any edit clears the error message; only streetName changes inside the nested
                // address data, and notes stay as they were.
                state.copy(
                    errorMsg = null,
                    shippingAddressData = state.shippingAddressData.copy(streetName = streetName)
                )
            }
            SET_NOTES -> {
                action as SetNotes
                val notes = action.notes
                state.copy(
                    errorMsg = null,
                    shippingAddressData = state.shippingAddressData.copy(notes = notes)
                )
            }
            else -> state
        }
    }

    fun subscribe(stateHandler: StateChangeListener): StateChangeListener {
        subscriptions.add(stateHandler)
        stateHandler.onStateChange(state, null)
        return stateHandler
    }

    fun unsubscribe(stateHandler: StateChangeListener) {
        subscriptions.remove(stateHandler)
    }
}
