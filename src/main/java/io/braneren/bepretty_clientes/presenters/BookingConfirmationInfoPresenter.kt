/*
 * Connects BookingConfirmationInfoView to BookingConfirmationInfoStore: init subscribes to store
 * changes and renders the current state, while destroy detaches the view and unsubscribes.
 * Rendering happens only when both booking confirmation info and venue options are non-null. init
 * must run before destroy, because destroy reads stateHandler, which init assigns.
 */
package io.braneren.bepretty_clientes.presenters

import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationInfoStore
import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationInfoStore.BookingConfirmationInfoStoreState
import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationInfoStore.StateChangeListener
import io.braneren.bepretty_clientes.view.BookingConfirmationInfoView

/**
 * Presenter for BookingConfirmationInfoView
 */
class BookingConfirmationInfoPresenter {

    var view: BookingConfirmationInfoView? = null

    /**
     * Keeps the handle returned by subscribe so the same listener can be unsubscribed.
     */
    lateinit var stateHandler: StateChangeListener

    fun init() {
        stateHandler = BookingConfirmationInfoStore.subscribe(object: StateChangeListener {
            override fun onStateChange(state: BookingConfirmationInfoStoreState) {
                val bookingConfirmationInfo = state.bookingConfirmationInfo
                val venueOptions = state.venueOptions
                if (bookingConfirmationInfo != null && venueOptions != null) {
                    view?.render(bookingConfirmationInfo, venueOptions)
                }
            }
        })

        // Also renders the state the store already holds; returns without rendering if either part
        // is null.
        val bookingConfirmationInfo = BookingConfirmationInfoStore.state.bookingConfirmationInfo ?: return
        val venueOptions = BookingConfirmationInfoStore.state.venueOptions ?: return
        view?.render(bookingConfirmationInfo, venueOptions)
    }

    fun destroy() {
        view = null
        BookingConfirmationInfoStore.unsubscribe(stateHandler)
    }
}
