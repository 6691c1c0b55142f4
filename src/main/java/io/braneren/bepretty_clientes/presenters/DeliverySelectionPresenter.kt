/*
 * Connects a delivery-selection view to the shared DeliverySelectionStore. init subscribes to the
 * store and replays its current state, and every later state is pushed to the view. User choices
 * go out as SelectDeliveryMethod actions through the Dispatcher. Set view before init, or the
 * replayed state reaches nobody, and call init before destroy.
 */
package io.braneren.bepretty_clientes.presenters

import io.braneren.bepretty_clientes.application.DeliveryMethod
import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.flux.actions.SelectDeliveryMethod
import io.braneren.bepretty_clientes.flux.stores.DeliverySelectionStore
import io.braneren.bepretty_clientes.view.DeliverySelectionView

class DeliverySelectionPresenter {

    var view: DeliverySelectionView? = null
    lateinit var stateHandler: DeliverySelectionStore.StateChangeListener

    fun init() {
        stateHandler = DeliverySelectionStore.subscribe(object : DeliverySelectionStore.StateChangeListener {
            override fun onStateChange(state: DeliverySelectionStore.DeliverySelectionStoreState) = handleState(state)
        })
        // Replays the current state so the view is filled without waiting for the next store
        // change.
        handleState(DeliverySelectionStore.state)
    }

    private fun handleState(state: DeliverySelectionStore.DeliverySelectionStoreState) {
        state.deliveryMethod?.let {
            view?.setDeliveryMethod(it)
        }
        // Options are shown only once both flags are known; a state with either flag still null
        // leaves them untouched.
        if (state.allowDeliveryAtLocation != null && state.allowPickUpDeliveriesAtVenue != null) {
            view?.setDeliveryMethodOptions(state.allowDeliveryAtLocation, state.allowPickUpDeliveriesAtVenue)
        }
    }

    /**
     * The view is not updated here; the selection reaches it only if the store later reports it
     * through the listener.
     */
    fun onDeliveryMethodSelected(deliveryMethod: DeliveryMethod) {
        Dispatcher.dispatch(SelectDeliveryMethod(deliveryMethod))
    }

    fun destroy() {
        view = null
        DeliverySelectionStore.unsubscribe(stateHandler)
    }
}
