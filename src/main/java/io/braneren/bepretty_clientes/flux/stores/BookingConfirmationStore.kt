package io.braneren.bepretty_clientes.flux.stores

import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.flux.actions.Action
import io.braneren.bepretty_clientes.flux.actions.FailBookingPayment
import io.braneren.bepretty_clientes.flux.actions.FailBookingValidation
import io.braneren.bepretty_clientes.flux.actions.FailCreateUpdateBooking
import io.braneren.bepretty_clientes.flux.actions.LOAD_BOOKING_TO_CONFIRM
import io.braneren.bepretty_clientes.flux.actions.LoadBookingToConfirm
import io.braneren.bepretty_clientes.flux.actions.REQUEST_BOOKING_PAYMENT
import io.braneren.bepretty_clientes.flux.actions.REQUEST_CREATE_UPDATE_BOOKING
import io.braneren.bepretty_clientes.flux.actions.REQUEST_VALIDATE_BOOKING
import io.braneren.bepretty_clientes.flux.actions.RESET_BOOKING_DATA
import io.braneren.bepretty_clientes.flux.actions.FAIL_BOOKING_PAYMENT
import io.braneren.bepretty_clientes.flux.actions.FAIL_CREATE_UPDATE_BOOKING
import io.braneren.bepretty_clientes.flux.actions.FAIL_VALIDATE_BOOKING
import io.braneren.bepretty_clientes.flux.actions.SELECT_PAYMENT_OPTION
import io.braneren.bepretty_clientes.flux.actions.SET_BOOKING_COUPON
import io.braneren.bepretty_clientes.flux.actions.SET_BOOKING_USE_CREDITS
import io.braneren.bepretty_clientes.flux.actions.SUCCESS_BOOKING_PAYMENT
import io.braneren.bepretty_clientes.flux.actions.SUCCESS_CREATE_UPDATE_BOOKING
import io.braneren.bepretty_clientes.flux.actions.SUCCESS_VALIDATE_BOOKING
import io.braneren.bepretty_clientes.flux.actions.SelectPaymentOption
import io.braneren.bepretty_clientes.flux.actions.SetBookingCoupon
import io.braneren.bepretty_clientes.flux.actions.SetBookingUseCredits
import io.braneren.bepretty_clientes.flux.actions.SuccessBookingValidation
import io.braneren.bepretty_clientes.flux.actions.SuccessCreateOrUpdateBooking
import io.braneren.bepretty_clientes.models.BookingAPI
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest
import io.braneren.bepretty_clientes.payments.BookingPaymentMethod

/**
 * Booking confirmation store, tracks the state of the booking confirmation flow: validation,
 * coupon and credits selection, payment and booking creation or update.
 *
 * @see Store
 * @see BookingRequest
 * @constructor Subscribe the object to the main Dispatcher
 *
 * @property state The store current state.
 * @property initialState The store initial state.
 */
object BookingConfirmationStore : Store {
  /**
   * Runs on first access to the object, so the store receives actions only after something has
   * referenced it.
   */
  init {
    // Newly created store automatically subscribes to main Dispatcher
    Dispatcher.subscribe(this)
  }

  /**
   * Booking confirmation store state
   *
   * @property bookingRequest BookingRequest object that holds the all the relevant data to create
   *  a new booking object.
   * @property validationData BookingAPI object returned by the booking validation.
   * @property bookingData BookingAPI object of the created or updated booking.
   * @property validating <code>true</code> if the store is waiting for the validation response.
   *  <code>false</code> Otherwise.
   * @property creatingOrUpdating <code>true</code> while the booking is being created or updated.
   * @property errorMsg Error message to be displayed in the confirmation view.
   * @property paying <code>true</code> if the store is waiting for payment API response.
   *  <code>false</code> Otherwise.
   * @property payed <code>true</code> if the store knows that the payment has being resolved. Otherwise
   *  <code>false</code>
   * @property createdOrUpdated <code>true</code> once the booking has been created or updated.
   * @property couponErrorMessage Error message related to the booking coupon.
   */
  data class BookingConfirmationStoreState(
      val bookingRequest: BookingRequest?,
      val validationData: BookingAPI?,
      val bookingData: BookingAPI?,
      val validating: Boolean = false,
      val creatingOrUpdating: Boolean = false,
      val errorMsg: String? = null,
      val paying: Boolean = false,
      val payed: Boolean = false,
      val createdOrUpdated: Boolean = false,
      val couponErrorMessage: String? = null
  )

  // Define the observer callback signature
  /**
   * Callback signature for store observers.
   */
  interface StateChangeListener {
    /**
     * Function executed when receiving a new store state.
     *
     * @param state The new state received.
     * @param previousState The last known state, before reaching the new value.
     */
    fun onStateChange(state: BookingConfirmationStoreState, previousState: BookingConfirmationStoreState?)
  }

  val COUPON_URI = "/api/v1/coupons/"

  var subscriptions: MutableList<StateChangeListener> = mutableListOf()
  /**
   * Also used as the reset target, so it must stay an all-empty state.
   */
  var initialState: BookingConfirmationStoreState = BookingConfirmationStoreState(null, null, null)
  var state: BookingConfirmationStoreState = initialState

  /**
   * Used to handle the dispatched actions. In this case, the state is reduced and the updated
   * state is notified to the subscriptions. Subscribers are notified
   * just when the new state and last know state is different.
   *
   * @see StateChangeListener
   *
   * @param action The action to be processed.
   */
  override fun handle(action: Action) {
    val previousState = state
    // The reduced state is stored before listeners run, so a listener reading state sees the new
    // value.
    state = reduce(previousState, action)

    // Only notify the subscribers when the state actually changed
    if (state != previousState) {
      // Listeners run synchronously, in subscription order; subscribing or unsubscribing from
      // inside a callback changes the list while it is iterated, which throws
      // ConcurrentModificationException.
      subscriptions.forEach { stateChangeListener ->
        stateChangeListener.onStateChange(state, previousState)
      }
    }
  }

  /**
   * Return the new state based on the current one and the requested action.
   * Unknown action types leave the state unchanged.
   *
   * @see BookingConfirmationStoreState
   * @see Action
   *
   * @param state The current state.
   * @param action The action to be handled.
   *
   * @return The new state
   */
  private fun reduce(state: BookingConfirmationStoreState, action: Action): BookingConfirmationStoreState {
    return when (action.type) {
      LOAD_BOOKING_TO_CONFIRM -> {
        // The cast assumes every action of this type is a LoadBookingToConfirm; a mismatch throws
        // ClassCastException.
        action as LoadBookingToConfirm
        state.copy(bookingRequest = action.bookingRequest)
      }
      REQUEST_VALIDATE_BOOKING -> {
        state.copy(validating = true, errorMsg = null, couponErrorMessage = null)
      }
      SUCCESS_VALIDATE_BOOKING -> {
        action as SuccessBookingValidation
        // The request is copied before being edited so the previous state keeps its own request
        // and the inequality check in handle can detect the change.
        val bookingRequest = state.bookingRequest?.copy()

        // check coupon to be correct on the booking request
        // update the coupon url on the request
        if (bookingRequest != null && action.bookingApi.coupon != null) {
          // A coupon with code "ABC" is stored as "/api/v1/coupons/ABC/", the form the API request
          // expects.
          bookingRequest.coupon = "$COUPON_URI${action.bookingApi.coupon.code}/"
        }
        // If no coupon is provided or invalidated.
        // Remove from the request
        else if (bookingRequest != null) {
          // Validation returned no coupon, so any coupon on the request is dropped rather than
          // resent.
          bookingRequest.coupon = null
        }

        state.copy(
            bookingRequest = bookingRequest,
            validationData = action.bookingApi,
            validating = false
        )

      }
      FAIL_VALIDATE_BOOKING -> {
        action as FailBookingValidation
        val errorMsg = action.errorMsg
        val couponErrorMessage = action.couponErrorMessage
        // resetValidationData decides whether the last successful validation survives the failure;
        // any pending payment is also stopped.
        state.copy(validationData = if (action.resetValidationData) null else state.validationData, validating = false, errorMsg = errorMsg, paying = false, couponErrorMessage = couponErrorMessage)
      }
      SET_BOOKING_COUPON -> {
        val bookingRequest = state.bookingRequest?.copy()
        // Any existing coupon error is kept unless the coupon is removed, in which case it is
        // cleared.
        var coupon = state.couponErrorMessage

        if (bookingRequest != null) {

          action as SetBookingCoupon
          val couponCode = action.couponCode

          // Coupon code didn't change, then return the current state
          if(bookingRequest.coupon == couponCode) {
            // Returning the same instance skips notification, since handle only notifies on
            // inequality.
            return state
          }
          // Coupon code changed, then update the request
          // Active a new coupon (maybe!)
          else if (couponCode != null && !couponCode.isEmpty()) {
            // Set the new coupon url to be used by api request
            bookingRequest.coupon = "$COUPON_URI$couponCode/"
          }
          // Deactivate old coupon
          else {
            // A null or empty code removes the coupon and clears its error message.
            bookingRequest.coupon = null
            coupon = null
          }
        }

        state.copy(bookingRequest = bookingRequest, errorMsg = null, couponErrorMessage = coupon)
      }
      SET_BOOKING_USE_CREDITS -> {
        // Without a booking request, the credits choice is ignored and the state stays unchanged.
        var newState = state
        val bookingRequest = state.bookingRequest?.copy()

        if (bookingRequest != null) {

          action as SetBookingUseCredits
          val useCredits = action.useCredits

          // useCredits didn't change, then return the current state
          if(bookingRequest.use_credits == useCredits) {
            // Returning the same instance avoids notifying subscribers when nothing changed.
            return state
          }
          // useCredits changed
          else {
            bookingRequest.use_credits = useCredits
          }

          newState =state.copy(bookingRequest = bookingRequest)
        }

        newState
      }
      SELECT_PAYMENT_OPTION -> {
        action as SelectPaymentOption
        // If no request is loaded yet, the request stays null and only the error is cleared.
        state.copy(bookingRequest = state.bookingRequest?.copy(selectedPaymentMethod = action.paymentOption.paymentMethod), errorMsg = null)
      }
      RESET_BOOKING_DATA -> {
        // Returns the shared initial instance, discarding the request, validation, booking and
        // every flag.
        initialState
      }
      REQUEST_BOOKING_PAYMENT -> {
        state.copy(paying = true)
      }
      SUCCESS_BOOKING_PAYMENT -> {
        // Only credit card payments mark the booking as paid here; other methods only set payed.
        val isCreditCardPayment = state.bookingRequest?.selectedPaymentMethod?.bookingPaymentMethod == BookingPaymentMethod.CREDIT_CARD_PAYMENT_METHOD
        if (isCreditCardPayment) {
          // The booking object is changed in place and shared with the previous state, so this
          // flag alone does not make the two states differ; notification relies on payed changing
          // below.
          state.bookingData?.is_paid = true
        }
        state.copy(paying = false, payed = true)
      }
      FAIL_BOOKING_PAYMENT -> {
        action as FailBookingPayment
        state.copy(errorMsg = action.errorMsg, paying = false)
      }
      REQUEST_CREATE_UPDATE_BOOKING -> {
        state.copy(creatingOrUpdating = true, errorMsg = null)
      }
      SUCCESS_CREATE_UPDATE_BOOKING -> {
        action as SuccessCreateOrUpdateBooking
        // The booking returned by the API replaces any earlier one and marks the flow as created
        // or updated. The request keeps the booking's id, so a retry updates this booking; it is
        // changed in place, as is_paid below, so it doesn't count as a new request to validate.
        state.bookingRequest?.id = action.bookingApi.id
        state.copy(bookingData = action.bookingApi, creatingOrUpdating = false, createdOrUpdated = true)
      }
      FAIL_CREATE_UPDATE_BOOKING -> {
        action as FailCreateUpdateBooking
        // Paying is cleared too so the view does not stay in a payment wait after the booking
        // fails.
        state.copy(creatingOrUpdating = false, errorMsg = action.errorMsg, paying = false)
      }
      else -> state
    }
  }

  /**
   * Subscribe a new store observer.
   *
   * @param stateHandler The observer to append.
   *
   * @return The appended observer. To be used for further state subscription/unsubscription.
   */
  fun subscribe(stateHandler: StateChangeListener): StateChangeListener {
    subscriptions.add(stateHandler)
    // The new subscriber gets the current state at once, with null as previous state to mark the
    // first delivery.
    stateHandler.onStateChange(state, null)
    return stateHandler
  }

  /**
   * Unsubscribe a store observer.
   *
   * @param stateHandler The observer to remove.
   */
  fun unsubscribe(stateHandler: StateChangeListener) {
    // Removing an observer that was never subscribed does nothing.
    subscriptions.remove(stateHandler)
  }
}
