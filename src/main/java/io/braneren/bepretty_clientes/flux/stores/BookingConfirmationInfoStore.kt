/*
 * Singleton store holding the current booking confirmation details and venue options. The
 * Dispatcher hands each action to handle, which asks reduce for the next state. If the state
 * object changed, handle pushes it to every registered listener. subscribe also sends the current
 * state at once.
 */
package io.braneren.bepretty_clientes.flux.stores

import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.flux.actions.Action
import io.braneren.bepretty_clientes.flux.actions.CLEAR_BOOKING_CONFIRMATION_INFO
import io.braneren.bepretty_clientes.flux.actions.LOAD_BOOKING_CONFIRMATION_INFO
import io.braneren.bepretty_clientes.flux.actions.RESET_BOOKING_DATA
import io.braneren.bepretty_clientes.flux.actions.LoadBookingConfirmationInfo
import io.braneren.bepretty_clientes.models.VenueOptions

object BookingConfirmationInfoStore : Store {

	class BookingConfirmationInfoStoreState(
		val bookingConfirmationInfo: BookingConfirmationInfo?,
		val venueOptions: VenueOptions?
	)

	var subscriptions: MutableList<StateChangeListener>
	var state: BookingConfirmationInfoStoreState
	var initialState: BookingConfirmationInfoStoreState

	init {
		Dispatcher.subscribe(this)
		initialState = BookingConfirmationInfoStoreState(null, null)
		state = initialState
		subscriptions = mutableListOf()
	}

	override fun handle(action: Action) {
		val lastState = state
		state = reduce(state, action)
		// Change is detected by reference, since the state class does not override equals. Load
		// and clear always build a new object and notify, even when the contents match, while
		// other actions return the same object and notify nobody.
		if (state != lastState) {
			for (subscription in subscriptions) {
				subscription.onStateChange(state)
			}
		}
	}

	private fun reduce(state: BookingConfirmationInfoStoreState, action: Action): BookingConfirmationInfoStoreState {
		when (action.type) {
			LOAD_BOOKING_CONFIRMATION_INFO -> {
				action as LoadBookingConfirmationInfo
				return BookingConfirmationInfoStoreState(action.bookingConfirmationInfo, action.venueOptions)
			}
			CLEAR_BOOKING_CONFIRMATION_INFO -> {
				return BookingConfirmationInfoStoreState(null, null)
			}
			// Resetting booking data leaves the confirmation untouched, and returning the same
			// object means no listener is told.
			RESET_BOOKING_DATA -> {
				return state
			}
			else -> return state
		}
	}

	fun subscribe(stateHandler: StateChangeListener): StateChangeListener {
		subscriptions.add(stateHandler)
		stateHandler.onStateChange(state)
		return stateHandler
	}

	fun unsubscribe(stateHandler: StateChangeListener) {
		subscriptions.remove(stateHandler)
	}

	interface StateChangeListener {
		fun onStateChange(state: BookingConfirmationInfoStoreState)
	}

}
