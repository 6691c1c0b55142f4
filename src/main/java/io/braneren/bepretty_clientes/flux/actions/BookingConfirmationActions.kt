/*
 * Runs the booking confirmation flow: it calls the booking repository and the payment handler
 * registry, and reports each stage to stores as Flux actions through Dispatcher. validateBooking
 * debounces validation on the main looper, using the top-level runnable and handler as shared
 * state. submitBooking checks the payment selection and form, then revalidates. On success it
 * calls createAndPayBooking, which creates or updates the booking and then hands it to
 * PaymentMethodHandlerRegistry.pay. Every repository call goes through the replaceable
 * bookingRepo.
 */
package io.braneren.bepretty_clientes.flux.actions

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.models.BookingAPI
import io.braneren.bepretty_clientes.models.Service
import io.braneren.bepretty_clientes.models.Venue
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest
import io.braneren.bepretty_clientes.network.RestError
import io.braneren.bepretty_clientes.payments.ModelPayment
import io.braneren.bepretty_clientes.payments.PaymentMethod
import io.braneren.bepretty_clientes.registry.FormRegistry
import io.braneren.bepretty_clientes.registry.payments.PaymentMethodHandler.PaymentSubmittedListener
import io.braneren.bepretty_clientes.registry.payments.PaymentMethodHandlerRegistry
import io.braneren.bepretty_clientes.repositories.BookingRepository
import io.braneren.bepretty_clientes.repositories.impl.BookingRepositoryImpl
import io.braneren.bepretty_clientes.util.DebounceCallback
import io.braneren.bepretty_clientes.util.DebounceRunnable

/**
 * Returns a copy, so the caller's request is unchanged. payment_method is derived from the
 * method's booking string, and a null method clears both fields.
 */
fun addSelectedPaymentMethodTo(bookingRequest: BookingRequest, paymentMethod: PaymentMethod?) =
    bookingRequest.copy(
        selectedPaymentMethod = paymentMethod,
        payment_method = paymentMethod?.bookingPaymentMethod?.bookingPaymentMethodString
    )

val INVALIDATE_BOOKING = "invalidate_booking"
/**
 * Holds the runnable that is currently waiting to run, so the next validateBooking call can remove
 * it from the handler.
 */
var debounceValidateBooking: DebounceRunnable<Unit>? = null
/**
 * Bound to the main looper, so the debounced validation and its dispatches start on the main
 * thread.
 */
var validateBookingDebounceHandler: Handler = Handler(Looper.getMainLooper())

// Replaces any pending validation and runs a new one after one second
fun validateBooking(ctx: Context, bookingRequest: BookingRequest) {
    // Drops the earlier queued run. For example, three calls 300 ms apart lead to a single
    // validation, 1000 ms after the last call.
    validateBookingDebounceHandler.removeCallbacks(debounceValidateBooking)
    // The callback captures this call's ctx and bookingRequest, so only the most recently passed
    // request is validated.
    debounceValidateBooking = DebounceRunnable(Unit, debounceCallback = object : DebounceCallback<Unit>{
        override fun onFinished(result: Unit) {
            // Dispatched before the repository call, so stores see the request before the success
            // or fail action.
            Dispatcher.dispatch(RequestBookingValidation())
            // Reapplies the request's own selected method so that payment_method matches
            // selectedPaymentMethod before sending.
            bookingRepo.validateBooking(
                ctx,
                addSelectedPaymentMethodTo(bookingRequest, bookingRequest.selectedPaymentMethod),
                object : BookingRepository.BookingValidationListener {
                    override fun onBookingValidated(bookingApi: BookingAPI) {
                        Dispatcher.dispatch(SuccessBookingValidation(bookingApi))
                    }

                    override fun onBookingValidationFailed(error: RestError, couponErrorMessage: String?) {
                        Dispatcher.dispatch(FailBookingValidation(error.message, couponErrorMessage))
                    }
                })
            // Cleared once the repository call has started, not when it answers.
            debounceValidateBooking = null
        }
    })
    validateBookingDebounceHandler.postDelayed(debounceValidateBooking, 1000)
}

fun submitBooking(
    ctx: Context,
    paymentMethod: PaymentMethod,
    bookingRequest: BookingRequest,
    venue: Venue,
    service: Service,
    extras: Map<String, Any>? = null,
    paymentSubmittedListener: PaymentSubmittedListener
) {
    // The same localized message is used for both the missing-method failure and the invalid-form
    // failure.
    val paymentFormError = ctx.getString(R.string.payment_form_error)
    // Both request actions go out before any check, so even an early return is preceded by them.
    Dispatcher.dispatch(RequestBookingValidation())
    Dispatcher.dispatch(RequestBookingPayment())
    // Checks the method stored on the request, not the paymentMethod parameter.
    if ( bookingRequest.selectedPaymentMethod == null){
        Dispatcher.dispatch(FailBookingValidation(paymentFormError))
        return
    }
    // Asks FormRegistry whether the form registered under this method's string is valid before any
    // network call.
    if ( !FormRegistry.validate(paymentMethod.paymentMethodString)){
        Dispatcher.dispatch(FailBookingValidation(paymentFormError))
        return
    }
    // Validates using the parameter paymentMethod. Only a successful validation goes on to create
    // and pay.
    bookingRepo.validateBooking(
        ctx,
        addSelectedPaymentMethodTo(bookingRequest, paymentMethod),
        object : BookingRepository.BookingValidationListener {
            override fun onBookingValidated(bookingApi: BookingAPI){
                // If FormRegistry.submit returns null, paymentData stays null and extras are
                // dropped. Otherwise extras overwrite form values that share a key.
                val paymentData = FormRegistry.submit(paymentMethod.paymentMethodString)?.toMutableMap()
                if ( extras != null && paymentData != null) paymentData.putAll(extras)
                createAndPayBooking(
                    ctx,
                    paymentMethod,
                    bookingRequest,
                    venue,
                    service,
                    paymentData,
                    paymentSubmittedListener
                )
                // Success is dispatched after createAndPayBooking has started its own create or
                // update request.
                Dispatcher.dispatch(SuccessBookingValidation(bookingApi))
            }

            override fun onBookingValidationFailed(error: RestError, couponErrorMessage: String?) {
                Dispatcher.dispatch(FailBookingValidation(error.message, couponErrorMessage))
            }
        })
}

/**
 * Creates the booking, or updates it when it already has an id, then starts payment through
 * PaymentMethodHandlerRegistry using ModelPayment.BOOKING.
 */
private fun createAndPayBooking(
    context: Context?,
    paymentMethod: PaymentMethod,
    bookingRequest: BookingRequest?,
    venue: Venue,
    service: Service,
    paymentData: Map<String, Any?>?,
    paymentSubmittedListener: PaymentSubmittedListener?
) {

    // When called from submitBooking, this is the second RequestBookingPayment dispatch.
    Dispatcher.dispatch(RequestBookingPayment())
    // If any of these is null, it only logs and returns, with no failure action and no listener
    // callback.
    if ( context == null || bookingRequest == null || paymentSubmittedListener == null){
        Log.d("BookingConfirmationActi", "hasn't Required Fields")
        return
    }
    val listener = object: BookingRepository.BookingAPIListener{
        override fun onErrorResponse(errorMessage: String) {
            Dispatcher.dispatch(FailCreateUpdateBooking(errorMessage))
            paymentSubmittedListener.onFail(null, errorMessage)
        }

        override fun onDataUpdate(bookingApi: BookingAPI) {
            // The returned id is written onto the caller's request object, so a later submit with
            // the same request takes the update branch.
            bookingRequest.id = bookingApi.id
            Dispatcher.dispatch(SuccessCreateOrUpdateBooking(bookingApi))
            // The chosen method is used only for a positive final price. A null price or an amount
            // of 0.0 routes to LOCAL_PAYMENT_METHOD instead.
            if(bookingApi.final_price != null && bookingApi.final_price.amount > 0.0) {
                PaymentMethodHandlerRegistry.pay(context, bookingRequest.id!!, paymentMethod, ModelPayment.BOOKING, paymentData, paymentSubmittedListener)
            } else {
                PaymentMethodHandlerRegistry.pay(context, bookingRequest.id!!, PaymentMethod.LOCAL_PAYMENT_METHOD, ModelPayment.BOOKING, paymentData, paymentSubmittedListener)
            }

        }
        // Handles a fetch response the same way as onDataUpdate.
        override fun onDataFetched(bookingApi: BookingAPI) {
            bookingRequest.id = bookingApi.id
            Dispatcher.dispatch(SuccessCreateOrUpdateBooking(bookingApi))
            if(bookingApi.final_price != null && bookingApi.final_price.amount > 0.0) {
                PaymentMethodHandlerRegistry.pay(context, bookingRequest.id!!, paymentMethod, ModelPayment.BOOKING, paymentData, paymentSubmittedListener)
            } else {
                PaymentMethodHandlerRegistry.pay(context, bookingRequest.id!!, PaymentMethod.LOCAL_PAYMENT_METHOD, ModelPayment.BOOKING, paymentData, paymentSubmittedListener)
            }
        }
    }

    // The presence of an id decides update versus create, and both branches send the request with
    // the same method applied.
    if(bookingRequest.id != null) {
        Dispatcher.dispatch(RequestCreateOrUpdateBooking())
        bookingRepo.updateBooking(context, addSelectedPaymentMethodTo(bookingRequest, paymentMethod), false, listener)
    } else {
        Dispatcher.dispatch(RequestCreateOrUpdateBooking())
        bookingRepo.createBooking(context, addSelectedPaymentMethodTo(bookingRequest, paymentMethod), false, listener)
    }
}

/**
 * Checks the status of an existing booking payment by delegating to the registry under
 * ModelPayment.BOOKING, after announcing a payment request.
 */
fun checkBookingPaymentStatus(
    ctx: Context,
    paymentId: Int,
    paramId: Int,
    paymentMethod: PaymentMethod,
    paymentData: Map<String, Any>? = null,
    paymentSubmittedListener: PaymentSubmittedListener
){
    Dispatcher.dispatch(RequestBookingPayment())
    PaymentMethodHandlerRegistry.checkPaymentStatus(ctx, paymentId, paramId, paymentMethod ,ModelPayment.BOOKING, paymentData, paymentSubmittedListener)
}

/**
 * Declared as a var, so the repository used by every function here can be replaced.
 */
var bookingRepo: BookingRepository = BookingRepositoryImpl()
/**
 * Action type strings come in request, success and fail groups for validation, payment, and
 * create-or-update.
 */
val REQUEST_VALIDATE_BOOKING = "request_validate_booking"
val SUCCESS_VALIDATE_BOOKING = "success_validate_booking"
val FAIL_VALIDATE_BOOKING = "fail_validate_booking"
val REQUEST_BOOKING_PAYMENT = "request_booking_payment"
val SUCCESS_BOOKING_PAYMENT = "success_booking_payment"
val FAIL_BOOKING_PAYMENT = "fail_booking_payment"

val REQUEST_CREATE_UPDATE_BOOKING = "request_create_update_booking"
val SUCCESS_CREATE_UPDATE_BOOKING = "success_create_update_booking"
val FAIL_CREATE_UPDATE_BOOKING = "fail_create_update_booking"
val RESET_BOOKING_DATA = "reset_booking_data"
val SET_BOOKING_USE_CREDITS = "set_booking_use_credits"
val SET_BOOKING_COUPON = "set_booking_coupon"
val LOAD_BOOKING_TO_CONFIRM = "load_booking_to_confirm"
