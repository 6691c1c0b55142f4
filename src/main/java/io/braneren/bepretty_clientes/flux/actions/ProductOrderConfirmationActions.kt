/*
 * Declares the action type strings for the product-order confirmation flow and the functions that
 * start or check payment for an order. submitProductOrder dispatches a payment-request action,
 * then createAndPayProductOrder either pays an order id the request already has, or validates the
 * payment form, creates the order through productOrderRepo and pays the new id from the success
 * callback. Results reach the caller through the PaymentSubmittedListener. A created order's id is
 * both dispatched to stores and written back into the request. checkProductOrderPaymentStatus
 * sends an earlier payment to the handler registry for a status check under the PRODUCT_ORDER
 * model.
 */
package io.braneren.bepretty_clientes.flux.actions

import android.content.Context
import android.os.Handler
import android.os.Looper

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.models.ProductOrder
import io.braneren.bepretty_clientes.models.requestBuilders.ProductOrderRequest
import io.braneren.bepretty_clientes.network.RestError
import io.braneren.bepretty_clientes.payments.ModelPayment
import io.braneren.bepretty_clientes.payments.PaymentMethod
import io.braneren.bepretty_clientes.registry.FormRegistry
import io.braneren.bepretty_clientes.registry.payments.PaymentMethodHandler.PaymentSubmittedListener
import io.braneren.bepretty_clientes.registry.payments.PaymentMethodHandlerRegistry
import io.braneren.bepretty_clientes.repositories.ProductOrderRepository
import io.braneren.bepretty_clientes.repositories.impl.ProductOrderRepositoryImpl
import io.braneren.bepretty_clientes.util.DebounceRunnable

val SET_PRODUCT_ORDER_COUPON = "set_product_order_coupon"
val INVALIDATE_PRODUCT_ORDER = "invalidate_product_order"

val REQUEST_PRODUCT_ORDER_PAYMENT = "request_product_order_payment"

val SUCCESS_PRODUCT_ORDER_PAYMENT = "success_product_order_payment"

val FAIL_PRODUCT_ORDER_PAYMENT = "fail_product_order_payment"

val UPDATE_PRODUCT_ORDER_ID = "update_product_order_id"

val RESET_PRODUCT_ORDER_DATA = "reset_product_order_data"

val REQUEST_VALIDATE_PRODUCT_ORDER = "request_validate_product_order"

val SUCCESS_VALIDATE_PRODUCT_ORDER = "success_validate_product_order"

val FAIL_VALIDATE_PRODUCT_ORDER = "fail_validate_product_order"

val LOAD_PRODUCT_ORDER_TO_CONFIRM = "load_product_order_to_confirm"

fun submitProductOrder(context: Context, productOrderRequest: ProductOrderRequest, paymentMethod: PaymentMethod, paymentSubmittedListener: PaymentSubmittedListener) {
    Dispatcher.dispatch(RequestProductOrderPayment())

    createAndPayProductOrder(context,productOrderRequest,paymentMethod,paymentSubmittedListener)
}
private fun createAndPayProductOrder(context: Context, productOrderRequest: ProductOrderRequest, paymentMethod: PaymentMethod, paymentSubmittedListener: PaymentSubmittedListener){
    Dispatcher.dispatch(RequestProductOrderPayment())

    // The form data is read before the validation below runs. The safe call makes paymentData null
    // when FormRegistry.submit returns null, and that null is passed on to pay.
    val paymentData :Map<String,Any?>? = FormRegistry.submit(paymentMethod.paymentMethodString)?.toMutableMap()


    // A request that already carries an id, such as one set by the success callback on an earlier
    // attempt, skips form validation and order creation and goes straight to payment.
    if(productOrderRequest.productOrderId != null){
        PaymentMethodHandlerRegistry.pay(context,productOrderRequest.productOrderId!!,paymentMethod,ModelPayment.PRODUCT_ORDER,paymentData,paymentSubmittedListener)
    } else {
        if (!FormRegistry.validate(paymentMethod.paymentMethodString)) {
            // A form that fails validation only dispatches this action; the listener is not called
            // and no order is created.
            Dispatcher.dispatch(FailProductOrderValidation(context.getString(R.string.payment_form_error)))
        } else {
            productOrderRepo.createProductOrder(context, productOrderRequest, object : ProductOrderRepository.ProductOrderRetrievedListener {
                override fun onSuccess(productOrder: ProductOrder) {
                    Dispatcher.dispatch(UpdateProductOrderId(productOrder.id))
                    // The id is stored on the request so that submitting the same request again
                    // takes the pay-only branch instead of creating a second order.
                    productOrderRequest.productOrderId = productOrder.id
                    PaymentMethodHandlerRegistry.pay(context, productOrder.id, paymentMethod, ModelPayment.PRODUCT_ORDER, paymentData, paymentSubmittedListener)
                }

                override fun onFail(error: RestError) {
                    // A repository failure goes only to the listener, with the numeric error code
                    // turned into a string; no action is dispatched.
                    paymentSubmittedListener.onFail(error.code.toString(), error.message)
                }
            })
        }
    }
}
/**
 * paymentData defaults to null, and paramId is passed to the registry unchanged.
 */
fun checkProductOrderPaymentStatus(ctx: Context, paymentId: Int, paramId: Int, paymentMethod: PaymentMethod, paymentData: Map<String, Any>? = null, paymentSubmittedListener: PaymentSubmittedListener) {
    Dispatcher.dispatch(RequestProductOrderPayment())
    PaymentMethodHandlerRegistry.checkPaymentStatus(ctx, paymentId, paramId, paymentMethod, ModelPayment.PRODUCT_ORDER, paymentData, paymentSubmittedListener)
}
var debounceValidateProductOrder: DebounceRunnable<Unit>? = null
/**
 * The handler is bound to the main looper, so anything posted to it runs on the UI thread.
 */
var validateProductOrderDebounceHandler: Handler = Handler(Looper.getMainLooper())

/**
 * This is a mutable top-level var that createAndPayProductOrder reads at call time, so assigning
 * another ProductOrderRepository changes which one creates orders.
 */
var productOrderRepo: ProductOrderRepository = ProductOrderRepositoryImpl()
