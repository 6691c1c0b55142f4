/*
 * Runs a WebPay payment for an Android screen. pay() posts a new payment request through the
 * repository, and checkPaymentStatus() asks the repository for an existing payment's status. Both
 * store the caller's context and PaymentSubmittedListener in fields, then install a repository
 * PaymentListener whose callbacks read those fields once the response arrives. Each response goes
 * to handlePaymentStatus, which reports paid payments as success, reports rejected or unrecognized
 * ones as failures, and opens WebPayActivity for a newly created pending payment.
 */
package io.braneren.bepretty_clientes.registry.payments

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.models.CreditCard
import io.braneren.bepretty_clientes.models.Payment
import io.braneren.bepretty_clientes.models.requestBuilders.PaymentRequest
import io.braneren.bepretty_clientes.payments.ModelPayment
import io.braneren.bepretty_clientes.payments.PaymentMethod
import io.braneren.bepretty_clientes.registry.payments.PaymentMethodHandler.PaymentSubmittedListener
import io.braneren.bepretty_clientes.repositories.PaymentsRepository
import io.braneren.bepretty_clientes.view.activity.WebPayActivity
import io.sentry.Sentry

/**
 * oneClick selects the one-click flow. A saved card token is sent with the request, and a pending
 * payment opens the inscription URL when the response carries one-click info.
 */
class WebPayPaymentHandler(val oneClick: Boolean = false,
                           var paymentsRepository: PaymentsRepository) : PaymentMethodHandler {
    /**
     * Must be an Activity whenever a pending payment opens WebPay, because handlePending casts it.
     */
    var context: Context? = null
    var paymentSubmittedListener: PaymentSubmittedListener? = null
    /**
     * Each call to pay() or checkPaymentStatus() replaces this with a new callback object.
     */
    var paymentListener: PaymentsRepository.PaymentListener? = null
    /**
     * Holds the latest payment delivered by either onSuccess. Reading it before any response
     * arrives throws, because it is lateinit.
     */
    lateinit var payment: Payment

    override fun pay(context: Context?,
                     paramId: Int,
                     paymentMethod: PaymentMethod,
                     modelPayment: ModelPayment,
                     paymentData: Map<String, Any?>?,
                     listener: PaymentSubmittedListener) {
        // The listener and context are stored before the request starts, because the repository
        // callbacks read these fields rather than the arguments.
        paymentSubmittedListener = listener
        this.context = context
        createPayment(paramId, paymentMethod, modelPayment, paymentData)
    }

    override fun checkPaymentStatus(context: Context?,
                                    paymentId: Int,
                                    paramId: Int,
                                    paymentMethod: PaymentMethod,
                                    modelPayment: ModelPayment,
                                    paymentData: Map<String, Any?>?,
                                    listener: PaymentSubmittedListener) {
        paymentSubmittedListener = listener
        this.context = context
        paymentListener = object : PaymentsRepository.PaymentListener {
            override fun onSuccess(newPayment: Payment) {
                payment = newPayment
                val listener = paymentSubmittedListener ?: return
                // exitOnPending is true here. A status check that still finds the payment pending
                // reports paymentNotCompleted as a failure instead of opening WebPay again.
                handlePaymentStatus(this@WebPayPaymentHandler.context,
                        true,
                        payment,
                        listener)
            }

            override fun onErrorPayment(status: String?, errorMsg: String?) {
                val listener = paymentSubmittedListener ?: return
                var errorMessage = errorMsg
                // This reads context through the outer handler at callback time. If clear() ran
                // before the response arrived, the callback has already returned above.
                val DEFAULT_ERROR_MESSAGE = this@WebPayPaymentHandler.context!!.getString(R.string.ERROR_booking_failed)

                if (errorMessage == null) {
                    errorMessage = DEFAULT_ERROR_MESSAGE
                }

                // The status is always passed as null on this path, unlike createPayment, which
                // forwards the server status.
                listener.onFail(null, errorMessage!!)
            }
        }
        paymentsRepository.checkPaymentStatus(context, paymentId, (paymentListener)!!)
    }

    /**
     * This drops the references used by pending callbacks, but paymentListener is kept. A response
     * that arrives later finds paymentSubmittedListener null and is ignored.
     */
    override fun clear() {
        context = null
        paymentSubmittedListener = null
    }

    private fun createPayment(paramId: Int,
                              paymentMethod: PaymentMethod,
                              modelPayment: ModelPayment,
                              paymentData: Map<String, Any?>?) {
        val request = PaymentRequest()
        request.param_id = paramId.toString()
        request.model_payment = modelPayment.modelPaymentString
        request.method = paymentMethod.paymentMethodString

        // The token is added only in one-click mode when paymentData holds a CreditCard under
        // SELECTED_CREDIT_CARD. Otherwise the request is sent without cc_token.
        if (oneClick && paymentData?.containsKey(SELECTED_CREDIT_CARD) == true) {
            request.cc_token = (paymentData[SELECTED_CREDIT_CARD] as CreditCard).token
        }

        paymentListener = object : PaymentsRepository.PaymentListener {
            override fun onSuccess(newPayment: Payment) {
                payment = newPayment
                val listener = paymentSubmittedListener ?: return
                // exitOnPending is false, so a pending new payment goes on to the WebPay screen.
                // This context is the handler field read at callback time.
                handlePaymentStatus(context, false,
                        payment, listener)
            }

            override fun onErrorPayment(status: String?, errorMsg: String?) {
                var errorMessage = errorMsg
                val listener = paymentSubmittedListener ?: return
                if (errorMessage == null) {
                    errorMessage = context!!.getString(R.string.ERROR_payment_failed)
                }

                // The server status is forwarded, and a missing message falls back to
                // ERROR_payment_failed.
                listener.onFail(status, errorMessage!!)
            }
        }

        paymentsRepository.postPayment(context, request, (paymentListener)!!)
    }

    /**
     * Picks a branch from payment.status. For example, a pending status from pay() calls
     * handlePending, while the same status from checkPaymentStatus() ends in onFail(null,
     * paymentNotCompleted).
     */
    private fun handlePaymentStatus(context: Context?,
                                    exitOnPending: Boolean,
                                    payment: Payment,
                                    paymentSubmittedListener: PaymentSubmittedListener) {
        if (Payment.STATUSPAID == payment.status) {
            paymentSubmittedListener?.onSuccess()
        } else if (Payment.STATUSPENDING == payment.status) {
            if (!exitOnPending) {
                handlePending(context, payment)
            } else {
                val errorMessage = context!!.getString(R.string.paymentNotCompleted)
                paymentSubmittedListener.onFail(null, errorMessage)
            }
        } else if (Payment.STATUSREJECTED == payment.status && context != null) {
            // The message joins a fixed Spanish prefix with whatever getPaymentErrors() returns
            // for this payment.
            val errorMessage = "Hubo un error realizando el pago. " +
                    payment.getPaymentErrors()
            paymentSubmittedListener.onFail(Payment.STATUSREJECTED, errorMessage)
        } else if (context != null) {
            paymentSubmittedListener.onFail(null,
                    "Error handling payment $payment")
            // Reports the unexpected status to Sentry with a stack trace
            try {
                throw Exception()
            } catch (e: Exception) {
                Sentry.capture(e)
            }
        }
    }

    private fun handlePending(context: Context?,
                              payment: Payment) {
        // The listener is not called on this path. WebPayActivity is started for a result under
        // WEB_PAY_REQUEST, so the outcome comes back through the Activity's result handling.
        val dismissIntent: Intent
        // The one-click inscription URL and token are used only when oneClick is set and the
        // payment carries webPayOneClickInfo. Otherwise the regular webPayInfo payment URL and
        // token are used.
        if (oneClick && payment.webPayOneClickInfo != null) {
            dismissIntent = WebPayActivity.getDismissIntent(context!!,
                    payment.webPayOneClickInfo!!.inscriptionUrl,
                    payment.webPayOneClickInfo!!.inscriptionToken,
                    oneClick)
        } else {
            dismissIntent = WebPayActivity.getDismissIntent(context!!,
                    payment.webPayInfo!!.paymentUrl,
                    payment.webPayInfo!!.token,
                    oneClick)
        }

        (context as Activity).startActivityForResult(dismissIntent,
                WebPayActivity.WEB_PAY_REQUEST)
    }

    companion object {
        @JvmStatic
        val SELECTED_CREDIT_CARD = "selected_credit_card"
    }
}
