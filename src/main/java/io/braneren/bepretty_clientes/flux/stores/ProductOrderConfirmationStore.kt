/*
 * Holds the state of one product order being confirmed, from the loaded request through
 * validation, coupon and payment-option changes, payment and reset. The object registers itself
 * with Dispatcher when first accessed, and each dispatched action reaches handle, which runs
 * reduce to build a new immutable state and then tells listeners. A listener added through
 * subscribe gets the current state at once with a null previous state, then each later change
 * along with the state it replaced.
 */
package io.braneren.bepretty_clientes.flux.stores

import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.flux.actions.Action
import io.braneren.bepretty_clientes.flux.actions.FailProductOrderPayment
import io.braneren.bepretty_clientes.flux.actions.FailProductOrderValidation
import io.braneren.bepretty_clientes.flux.actions.LoadProductOrderToConfirm
import io.braneren.bepretty_clientes.flux.actions.SELECT_PAYMENT_OPTION
import io.braneren.bepretty_clientes.flux.actions.SelectPaymentOption
import io.braneren.bepretty_clientes.flux.actions.SuccessProductOrderPayment
import io.braneren.bepretty_clientes.flux.actions.SuccessProductOrderValidation
import io.braneren.bepretty_clientes.flux.actions.UpdateProductOrderId
import io.braneren.bepretty_clientes.flux.actions.FAIL_PRODUCT_ORDER_PAYMENT
import io.braneren.bepretty_clientes.flux.actions.FAIL_VALIDATE_PRODUCT_ORDER
import io.braneren.bepretty_clientes.flux.actions.LOAD_PRODUCT_ORDER_TO_CONFIRM
import io.braneren.bepretty_clientes.flux.actions.REQUEST_PRODUCT_ORDER_PAYMENT
import io.braneren.bepretty_clientes.flux.actions.REQUEST_VALIDATE_PRODUCT_ORDER
import io.braneren.bepretty_clientes.flux.actions.RESET_PRODUCT_ORDER_DATA
import io.braneren.bepretty_clientes.flux.actions.SET_PRODUCT_ORDER_COUPON
import io.braneren.bepretty_clientes.flux.actions.SUCCESS_PRODUCT_ORDER_PAYMENT
import io.braneren.bepretty_clientes.flux.actions.SUCCESS_VALIDATE_PRODUCT_ORDER
import io.braneren.bepretty_clientes.flux.actions.UPDATE_PRODUCT_ORDER_ID
import io.braneren.bepretty_clientes.models.ProductOrder
import io.braneren.bepretty_clientes.models.requestBuilders.ProductOrderRequest

object ProductOrderConfirmationStore : Store {
    /**
     * As a data class its equals compares all seven fields, which handle relies on to skip
     * notifying when nothing changed; validating and paying mark requests in flight, and payed
     * stays true after a payment until reset.
     */
    @Suppress("EXPERIMENTAL_FEATURE_WARNING")
    data class ProductOrderConfirmationStoreState (
        val productOrderRequest: ProductOrderRequest?,
        val productOrder: ProductOrder?,
        val validating: Boolean = false,
        val errorMsg: String? = null,
        val paying: Boolean = false,
        val payed: Boolean = false,
        val couponErrorMessage: String? = null
    )

    val COUPON_URI = "/api/v1/coupons/"

    init {
        Dispatcher.subscribe(this)
    }

    /**
     * Starting point and the target of RESET_PRODUCT_ORDER_DATA, with both nullable fields null
     * and every flag and message at its default.
     */
    var initialState = ProductOrderConfirmationStoreState(null, null)

    var state = initialState;

    fun interface StateChangeListener {
        fun onStateChange(state: ProductOrderConfirmationStoreState, previousState: ProductOrderConfirmationStoreState?)
    }
    var subscriptions: MutableList<StateChangeListener> = mutableListOf();

    /**
     * The reduced result is always stored, so an id update that skips notification is still
     * visible to the next read of state and to the next action.
     */
    override fun handle(action: Action)  {
        val previousState = state;
        state = reduce(previousState, action);
        // Order id updates are applied without notifying listeners
        if (action.type == UPDATE_PRODUCT_ORDER_ID)
            return;

        // Structural comparison: an action that yields an equal state, or an unhandled type that
        // returns the same object, notifies nobody.
        if (state != previousState) {
            subscriptions.forEach {
                it.onStateChange(state, previousState)
            }
        }
    }

    /**
     * Returns a new copy for each handled action type and the given state unchanged for any other;
     * the casts assume each type constant arrives with its matching action class.
     */
    private fun reduce(state: ProductOrderConfirmationStoreState, action: Action): ProductOrderConfirmationStoreState {
        when (action.type) {
            LOAD_PRODUCT_ORDER_TO_CONFIRM ->
                return state.copy(
                    productOrderRequest = (action as LoadProductOrderToConfirm).productOrderRequest
                )
            // Both error messages are cleared so stale errors are not shown while validation runs.
            REQUEST_VALIDATE_PRODUCT_ORDER ->
                return state.copy(validating = true, errorMsg = null, couponErrorMessage = null)
            SUCCESS_VALIDATE_PRODUCT_ORDER ->
                return state.copy(
                    productOrderRequest = state.productOrderRequest?.copy(),
                    productOrder = (action as SuccessProductOrderValidation).productOrder,
                    validating = false
                )
            FAIL_VALIDATE_PRODUCT_ORDER -> {
                val failAction = action as FailProductOrderValidation;
                // With resetValidationData true the validated order is dropped to null, with false
                // the previous one is kept; paying is cleared too.
                return state.copy(
                    productOrder = if(!failAction.resetValidationData) state.productOrder else null,
                    validating = false, errorMsg = failAction.errorMsg, paying = false, couponErrorMessage = failAction.couponErrorMessage
                )
            }
            // Only clears the general error message; nothing from the action is read here.
            SET_PRODUCT_ORDER_COUPON -> {
                return state.copy(
                    productOrderRequest = state.productOrderRequest?.copy(),
                    errorMsg = null
                )
            }
            SELECT_PAYMENT_OPTION -> {
                val selectAction = action as SelectPaymentOption
                return state.copy(
                    errorMsg = null
                )
            }
            RESET_PRODUCT_ORDER_DATA -> {
                return initialState
            }
            REQUEST_PRODUCT_ORDER_PAYMENT -> {
                return state.copy(
                    paying = true
                )
            }
            SUCCESS_PRODUCT_ORDER_PAYMENT -> {
                return state.copy(
                    productOrder = (action as SuccessProductOrderPayment).productOrder,
                    paying = false,
                    payed = true
                )
            }
            FAIL_PRODUCT_ORDER_PAYMENT -> {
                return state.copy(
                    errorMsg = (action as FailProductOrderPayment).errorMsg,
                    paying = false
                )
            }
            UPDATE_PRODUCT_ORDER_ID -> {
                // Passes the new id as the first argument of the request's copy; with no loaded
                // request the field stays null.
                return state.copy(
                    productOrderRequest = state.productOrderRequest?.copy((action as UpdateProductOrderId).productOrderId)
                )
            }

        }
        return state;
    }

    /**
     * The immediate call with a null previous state lets a new listener render without waiting for
     * an action; the same instance is returned for a later unsubscribe.
     */
    fun subscribe(stateHandler: StateChangeListener): StateChangeListener {
        subscriptions.add(stateHandler)
        stateHandler.onStateChange(state, null)
        return stateHandler
    }

    fun unsubscribe(stateHandler: StateChangeListener) {
        subscriptions.remove(stateHandler)
    }
}
