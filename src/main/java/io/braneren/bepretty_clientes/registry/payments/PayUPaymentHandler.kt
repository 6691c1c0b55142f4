/*
 * Charges a card through PayU and reports the outcome to a PaymentSubmittedListener. If no saved
 * card is chosen, it sets the country's PayU account id and public key, tokenizes the raw card
 * fields, and then posts a payment carrying that token; a saved card's stored token is posted
 * directly. pay stores the context, listener and data in fields that createPayment and the
 * repository callbacks read later, and clear nulls them so later results are dropped by
 * hasRequiredFields. A pending result waits five seconds and asks the repository again with the
 * same callback, repeating while the status stays pending.
 */
package io.braneren.bepretty_clientes.registry.payments

import android.content.Context
import android.os.CountDownTimer
import android.util.Log

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.models.CreditCard
import io.braneren.bepretty_clientes.models.Payment
import io.braneren.bepretty_clientes.models.requestBuilders.PaymentRequest
import io.braneren.bepretty_clientes.models.storage.StorageAPI
import io.braneren.bepretty_clientes.payments.ModelPayment
import io.braneren.bepretty_clientes.payments.PayU
import io.braneren.bepretty_clientes.payments.PayUCard
import io.braneren.bepretty_clientes.payments.PayUImpl
import io.braneren.bepretty_clientes.payments.PaymentMethod
import io.braneren.bepretty_clientes.payments.maskCard
import io.braneren.bepretty_clientes.repositories.PaymentsRepository
import io.braneren.bepretty_clientes.util.Libcomun
import io.sentry.Sentry

class PayUPaymentHandler(var paymentsRepository: PaymentsRepository): PaymentMethodHandler {
    companion object {
        // Keys expected in the paymentData map
        @JvmStatic val SELECTED_CREDIT_CARD = "selected_credit_card"
        @JvmStatic val CREDIT_CARD = "credit_card"
        @JvmStatic val CVV = "cvv"
        @JvmStatic val EXPIRATION_MONTH = "expiration_month"
        @JvmStatic val EXPIRATION_YEAR = "expiration_year"
        @JvmStatic val CARD_TYPE = "card_type"
    }

    /**
     * Set by pay and nulled by clear; every callback checks it through hasRequiredFields before
     * reporting.
     */
    var paymentSubmittedListener: PaymentMethodHandler.PaymentSubmittedListener? = null
    var context: Context? = null
    var paymentData: Map<String, Any?>? = null
    /**
     * Mutable so another PayU implementation can be assigned; account id and public key are set on
     * it before each tokenization.
     */
    var payu: PayU = PayUImpl()
    /**
     * Kept in a field so handlePaymentStatus can pass the same callback to the five-second status
     * poll.
     */
    var paymentListener: PaymentsRepository.PaymentListener? = null


    /**
     * Returns without notifying the listener when ctx is null, and also does nothing when
     * paymentData is null or StorageAPI has no user.
     */
    override fun pay(
        ctx: Context?,
        paramId: Int,
        paymentMethod: PaymentMethod,
        modelPayment: ModelPayment,
        paymentData: Map<String, Any?>?,
        listener: PaymentMethodHandler.PaymentSubmittedListener
    ) {
        // Stored before the null check, so these fields are overwritten on every call, even one
        // that returns early.
        paymentSubmittedListener = listener
        context = ctx
        this.paymentData = paymentData
        if (context == null) {
            return
        }
        val storageAPI = StorageAPI(context!!)
        val user = storageAPI.user
        if (paymentData != null && user != null) {
            // The stored country code picks the configuration that supplies the PayU account id,
            // public key and endpoint.
            val countryCode = Libcomun.getStoredCountryCode(context!!)
            val configuration = CountryConfigurationFactory.get(countryCode)
            // A CreditCard under this key means a saved card. Otherwise the raw card fields must
            // be present with the types cast below, and a missing or wrongly typed value throws.
            val selectedCard = paymentData[SELECTED_CREDIT_CARD] as CreditCard?
            if (selectedCard == null) {
                payu.setAccountId(configuration.payUAccountId)
                payu.setPublicKey(configuration.payUPublicKey)
                payu.tokenize(ctx!!, configuration.payUEndpoint, PayUCard(
                    paymentData[CREDIT_CARD] as String,
                    user.fullName,
                    user.id.toInt().toString(),
                    paymentData[EXPIRATION_MONTH] as Int,
                    paymentData[EXPIRATION_YEAR] as Int,
                    paymentData[CARD_TYPE] as String
                ), object : PayU.OnPayUTokenize {
                    override fun onPayUTokenizeSuccess(token: String) {
                        Log.d("PayUPaymentHandler", token)
                        // The token from PayU becomes cc_token in the request that createPayment
                        // builds.
                        createPayment(paramId, paymentMethod, modelPayment, token)
                    }

                    override fun onPayUTokenizeError(message: String) {
                        Log.d("PayUPaymentHandler", message)

                        // Tokenization errors reach the listener with a null status and PayU's
                        // message.
                        paymentSubmittedListener?.onFail(null, message)
                    }
                })

            } else {
                // A saved card already carries a token, so PayU is not called.
                val token = selectedCard.token
                createPayment(paramId, paymentMethod, modelPayment, token)
            }
        }
    }

    /**
     * With these nulled, hasRequiredFields is false, so a pending timer or repository result that
     * arrives later reports nothing.
     */
    override fun clear() {
        context = null
        paymentSubmittedListener = null
        paymentData = null
    }

    /**
     * True only when context, listener and payment data are all set.
     */
    private fun hasRequiredFields(): Boolean {
        return !(context == null || paymentSubmittedListener == null || paymentData == null)
    }

    private fun createPayment(
        paramId: Int,
        paymentMethod: PaymentMethod,
        modelPayment: ModelPayment,
        token: String
    ) {
        // Skipped entirely if clear ran while tokenization was in flight.
        if (hasRequiredFields()) {
            val request = PaymentRequest()
            // The masked number comes from the saved card when there is one, otherwise from
            // masking the raw number in CREDIT_CARD.
            val selectedCard = paymentData!![SELECTED_CREDIT_CARD] as CreditCard?
            if (selectedCard != null) {
                request.masked_number = selectedCard.maskedNumber
            } else {
                request.masked_number = maskCard(paymentData!![CREDIT_CARD] as String?)
            }
            request.param_id = paramId.toString()
            request.model_payment = modelPayment.modelPaymentString
            request.method = paymentMethod.paymentMethodString
            request.card_type = paymentData!![CARD_TYPE] as String
            request.cc_token = token
            request.pay_u = PaymentRequest.PayUData()
            // Always a single instalment.
            request.pay_u?.instalments = 1
            request.pay_u?.security_code = paymentData!![CVV] as String?
            request.pay_u?.expiration_month = paymentData!![EXPIRATION_MONTH]?.toString()
            request.pay_u?.expiration_year = paymentData!![EXPIRATION_YEAR]?.toString()

            paymentListener = object : PaymentsRepository.PaymentListener {
                override fun onErrorPayment(status: String?, errorMsg: String?) {
                    if (hasRequiredFields()) {
                        // Falls back to the localized payment-failed text when the server gives no
                        // message.
                        paymentSubmittedListener!!.onFail(status, errorMsg?: context!!.getString(R.string.ERROR_payment_failed))
                    }
                }

                override fun onSuccess(payment: Payment) {
                    if (hasRequiredFields()) {
                        // Both the first post and each later status check land here, so a pending
                        // status starts another poll.
                        handlePaymentStatus(context, payment, paymentSubmittedListener)
                    }
                }
            }
            paymentsRepository.postPayment(context, request, paymentListener!!)
        }
    }

    /**
     * Notifies the listener according to the payment status:
     * paid, pending (checked again later), rejected or unexpected.
     * @param context
     * @param payment
     */
    private fun handlePaymentStatus(
        context: Context?,
        payment: Payment,
        paymentSubmittedListener: PaymentMethodHandler.PaymentSubmittedListener?
    ) {
        if (Payment.STATUSPAID == payment.status) {
            paymentSubmittedListener?.onSuccess()
        } else if (Payment.STATUSPENDING == payment.status) {
            // Polling reuses the field listener, so the next status again passes through this
            // method.
            handlePending(context, payment, paymentListener!!)
        } else if (Payment.STATUSREJECTED == payment.status && context != null) {
            val message = context.getString(R.string.paymentError)
            paymentSubmittedListener?.onFail(Payment.STATUSREJECTED, message)
        } else if (context != null) {
            paymentSubmittedListener?.onFail(null, "Error handling payment $payment")
            Sentry.capture(Exception())
        }
    }

    // Checks the payment status again after five seconds
    private fun handlePending(
        context: Context?,
        payment: Payment,
        listener: PaymentsRepository.PaymentListener
    ) {
        // Total 5000 ms with 1000 ms ticks; the ticks are ignored and only onFinish acts.
        object : CountDownTimer(
            5000,
            1000
        ) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                paymentsRepository.checkPaymentStatus(context, payment.id, listener)
            }
        }.start()
    }

    override fun checkPaymentStatus(
        ctx: Context?,
        paymentId: Int,
        paramId: Int,
        paymentMethod: PaymentMethod,
        modelPayment: ModelPayment,
        paymentData: Map<String, Any?>?,
        listener: PaymentMethodHandler.PaymentSubmittedListener
    ) {
    }
}
