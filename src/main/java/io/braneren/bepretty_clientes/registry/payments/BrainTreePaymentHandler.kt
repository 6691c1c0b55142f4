/*
 * Pays through Braintree. A new card is first turned into a nonce by the Braintree fragment passed
 * in paymentData, while a saved card is paid with its stored token; either way a payment request
 * is then posted through the payments repository. pay keeps the caller's context, listener and
 * data in fields, and clear empties them. Every callback checks those fields again, so replies
 * that arrive after clear are ignored. A pending result is checked again after five seconds, and
 * the outcome reaches the caller's listener as onSuccess or onFail.
 */
package io.braneren.bepretty_clientes.registry.payments

import android.content.Context
import android.os.CountDownTimer

import com.braintreepayments.api.BraintreeFragment
import com.braintreepayments.api.Card
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener
import com.braintreepayments.api.models.CardBuilder
import com.braintreepayments.api.models.PaymentMethodNonce

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.models.CreditCard
import io.braneren.bepretty_clientes.models.Payment
import io.braneren.bepretty_clientes.models.requestBuilders.PaymentRequest
import io.braneren.bepretty_clientes.payments.ModelPayment
import io.braneren.bepretty_clientes.payments.PaymentMethod
import io.braneren.bepretty_clientes.registry.payments.PaymentMethodHandler.PaymentSubmittedListener
import io.braneren.bepretty_clientes.repositories.PaymentsRepository
import io.braneren.bepretty_clientes.repositories.impl.PaymentsRepositoryImpl
import io.sentry.Sentry

class BrainTreePaymentHandler: PaymentMethodHandler {
    var paymentSubmittedListener: PaymentSubmittedListener? = null
    var context: Context? = null
    var paymentData: Map<String, Any?>? = null
    var paymentListener: PaymentsRepository.PaymentListener? = null
    /**
     * One repository instance handles both the first post and the later status checks.
     */
    val paymentsRepository = PaymentsRepositoryImpl()

    override fun pay(
        ctx: Context?,
        paramId: Int,
        paymentMethod: PaymentMethod,
        modelPayment: ModelPayment,
        paymentData: Map<String, Any?>?,
        listener: PaymentSubmittedListener
    ) {
        paymentSubmittedListener = listener
        context = ctx
        this.paymentData = paymentData
        // Without a fragment nothing can be paid. The failure is reported only when ctx is
        // non-null, because the message comes from its resources.
        if(paymentData?.get(BRAINTREE_FRAGMENT) != null) {
            // No saved card is selected, so a card is built from the raw number, CVV and expiry
            // strings.
            if(paymentData[SELECTED_CREDIT_CARD] == null) {
                val braintreeFragment = paymentData[BRAINTREE_FRAGMENT] as BraintreeFragment
                val cardBuilder = CardBuilder().cardNumber(paymentData[CREDIT_CARD] as String)
                        .cvv(paymentData[CVV] as String)
                        .expirationDate(paymentData[EXPIRATION_DATE] as String)
                // createPayment runs only once the fragment hands back the nonce. A new listener
                // is added on every call to pay.
                braintreeFragment.addListener(
                        PaymentMethodNonceCreatedListener { paymentMethodNonce ->
                            createPayment(paramId, paymentMethod, modelPayment, paymentMethodNonce)
                        }
                )
                Card.tokenize(braintreeFragment, cardBuilder)
            } else {
                // A saved card needs no tokenizing, and createPayment reads its token from
                // paymentData.
                createPayment(paramId, paymentMethod, modelPayment, null)
            }
        } else {
            ctx?.getString(R.string.paymentError)?.let { listener.onFail(null, it) }
        }

    }

    override fun checkPaymentStatus(
            ctx: Context?,
            paymentId: Int,
            paramId: Int,
            paymentMethod: PaymentMethod,
            modelPayment: ModelPayment,
            paymentData: Map<String, Any?>?,
            listener: PaymentSubmittedListener
    ) {

    }

    override fun clear() {
        context = null
        paymentSubmittedListener = null
        paymentData = null
    }

    private fun hasRequiredFields(): Boolean {
        return context != null && paymentSubmittedListener != null && paymentData != null
    }

    private fun createPayment(
        paramId: Int,
        paymentMethod: PaymentMethod,
        modelPayment: ModelPayment,
        nonce: PaymentMethodNonce?
    ) {
        // If clear ran before the nonce arrived, the fields are null and nothing is posted.
        if(hasRequiredFields()) {
            val paymentRequest = PaymentRequest()
            paymentRequest.param_id = paramId.toString()
            paymentRequest.model_payment = modelPayment.modelPaymentString
            paymentRequest.method = paymentMethod.paymentMethodString
            // A saved card takes precedence and only its token is sent. Otherwise a nonce is sent
            // with store_card set to true. With neither, the request carries neither.
            val creditCard = paymentData?.get(SELECTED_CREDIT_CARD) as CreditCard?
            if (creditCard != null) {
                paymentRequest.cc_token = creditCard.token
            } else if (nonce != null) {
                paymentRequest.nonce = nonce.nonce
                paymentRequest.store_card = true
            }
            // The listener is kept in a field because handlePaymentStatus passes it to
            // handlePending. Status-check replies therefore come back through these same two
            // methods.
            paymentListener = object : PaymentsRepository.PaymentListener {
                override fun onErrorPayment(status: String?, errorMsg: String?) {
                    var errMsg = errorMsg
                    if(hasRequiredFields()) {
                        // A null server message is replaced by a generic localized one.
                        if (errMsg == null) errMsg = context!!.getString(R.string.ERROR_payment_failed)
                        paymentSubmittedListener!!.onFail(status, errMsg!!)
                    }
                }

                override fun onSuccess(payment: Payment) {
                    if (hasRequiredFields()) handlePaymentStatus(context, payment, paymentSubmittedListener!!)
                }
            }
            paymentsRepository.postPayment(context, paymentRequest, paymentListener)
        }

    }

    private fun handlePaymentStatus(
            context: Context?,
            payment: Payment,
            paymentSubmittedListener: PaymentSubmittedListener?
    ) {
        // Paid succeeds, and pending checks again. Rejected fails with the rejected status, and
        // any other status fails with a null status. The last two report only when a context is
        // present.
        if (Payment.STATUSPAID.equals(payment.status)) {
            paymentSubmittedListener?.onSuccess()
        } else if (Payment.STATUSPENDING.equals(payment.status)) {
            handlePending(context, payment, paymentListener!!)
        } else if (Payment.STATUSREJECTED.equals(payment.status) && context != null) {
            paymentSubmittedListener!!.onFail(Payment.STATUSREJECTED, context.getString(R.string.paymentError))
        } else if (context != null) {
            paymentSubmittedListener!!.onFail(null, "Error handling payment $payment")
            // Throwing and catching hands Sentry an exception whose stack trace points here.
            try {
                throw Exception()
            } catch (e: Exception) {
                Sentry.capture(e)
            }
        }
    }

    private fun handlePending(
            context: Context?,
            payment: Payment,
            listener: PaymentsRepository.PaymentListener
    ) {
        // Fires once after 5000 ms, and the 1000 ms ticks do nothing. A status that stays pending
        // loops back here, so checks repeat every five seconds until the status changes or clear
        // stops the callbacks.
        object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                paymentsRepository.checkPaymentStatus(context, payment.id, listener)
            }
        }.start()
    }

    companion object {
        /**
         * These are the keys read from the paymentData map passed to pay.
         */
        @JvmStatic val BRAINTREE_FRAGMENT = "braintree_fragment"
        @JvmStatic val SELECTED_CREDIT_CARD = "selected_credit_card"
        @JvmStatic val CREDIT_CARD = "credit_card"
        @JvmStatic val CVV = "cvv"
        @JvmStatic val EXPIRATION_MONTH = "expiration_month"
        @JvmStatic val EXPIRATION_YEAR = "expiration_year"
        @JvmStatic val EXPIRATION_DATE = "expiration_date"
    }
}
