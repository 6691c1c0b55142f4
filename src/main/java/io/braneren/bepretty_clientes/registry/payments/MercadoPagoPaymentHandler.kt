/*
 * Pays through Mercado Pago in two asynchronous stages. pay() tokenizes either a newly typed card
 * or a stored CreditCard with its CVV, and the tokenize callback passes the token to
 * createPayment, which posts a PaymentRequest through PaymentsRepository. handlePaymentStatus then
 * sends paid or rejected results to the PaymentSubmittedListener. For a pending payment it waits
 * five seconds and re-checks the status with the same PaymentListener, so checking repeats while
 * the status stays pending. The context, listener and paymentData given to pay() stay in fields
 * that every later callback reads; after clear() those callbacks return without reporting.
 */
package io.braneren.bepretty_clientes.registry.payments

import android.content.Context
import android.os.CountDownTimer
import android.util.Log

import com.mercadopago.android.px.model.IdentificationType
import com.mercadopago.android.px.model.Issuer

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.models.CreditCard
import io.braneren.bepretty_clientes.models.Payment
import io.braneren.bepretty_clientes.models.User
import io.braneren.bepretty_clientes.models.requestBuilders.PaymentRequest
import io.braneren.bepretty_clientes.models.storage.StorageAPI
import io.braneren.bepretty_clientes.payments.MercadoPago
import io.braneren.bepretty_clientes.payments.MercadoPagoCard
import io.braneren.bepretty_clientes.payments.MercadoPagoImpl
import io.braneren.bepretty_clientes.payments.ModelPayment
import io.braneren.bepretty_clientes.payments.PaymentMethod
import io.braneren.bepretty_clientes.registry.payments.PaymentMethodHandler.PaymentSubmittedListener
import io.braneren.bepretty_clientes.repositories.PaymentsRepository
import io.braneren.bepretty_clientes.repositories.PaymentsRepository.PaymentListener
import io.braneren.bepretty_clientes.util.Libcomun
import io.sentry.Sentry

class MercadoPagoPaymentHandler(var paymentsRepository: PaymentsRepository) : PaymentMethodHandler {

    /**
     * Tokenizing uses this instance; because it is a var, a different MercadoPago can be assigned
     * before pay() is called.
     */
    var mercadoPago: MercadoPago = MercadoPagoImpl()

    var paymentSubmittedListener: PaymentSubmittedListener? = null
    var context: Context? = null
    var paymentData: Map<String, Any?>? = null
    /**
     * Kept in a field so that handlePending can pass the same object to checkPaymentStatus;
     * clear() does not reset it.
     */
    var paymentListener: PaymentListener? = null

    override fun pay(
        ctx: Context?, paramId: Int, paymentMethod: PaymentMethod,
        modelPayment: ModelPayment, paymentData: Map<String, Any?>?,
        listener: PaymentSubmittedListener
    ) {
        // These fields are stored before any check so that the asynchronous callbacks can read
        // them later; a second pay() before the callbacks finish replaces them for both calls.
        paymentSubmittedListener = listener
        context = ctx
        this.paymentData = paymentData
        // With a null context the method returns without calling the listener, so the caller gets
        // no success or failure.
        if (context == null) {
            Log.d("MercadoPagoPayment", "context is null")
            return
        }
        val user: User? = StorageAPI(context).user
        // If paymentData or the stored user is missing, nothing is tokenized and no callback runs.
        if (paymentData != null && user != null) {
            val countryConfiguration =
                CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(context))
            // The public key is set again on every call from the stored country code, so a change
            // of country takes effect on the next payment.
            mercadoPago.setPublicKey(countryConfiguration.mercadoPagoPublicKey)
            // A selected stored card means the existing-card path; if it is absent the raw card
            // fields are read instead.
            val selectedCreditCard = paymentData[SELECTED_CREDIT_CARD] as CreditCard?
            if (selectedCreditCard == null) {
                // The hard casts need CREDIT_CARD, CVV, IDENTIFICATION_NAME and both expiration
                // values to be present with exactly these types, or an exception is thrown; the
                // fields cast with as? may be absent and become null.
                mercadoPago.tokenizeNewCard(ctx,
                    MercadoPagoCard(
                        paymentData[CREDIT_CARD] as String,
                        user.fullName,
                        user.id.toInt().toString(),
                        paymentData[EXPIRATION_MONTH] as Int,
                        paymentData[EXPIRATION_YEAR] as Int,
                        paymentData[CVV] as String,
                        paymentData[PAYMENT_METHOD] as? com.mercadopago.android.px.model.PaymentMethod,
                        paymentData[CARD_ISSUER] as? Issuer,
                        paymentData[IDENTIFICATION_NAME] as String,
                        paymentData[IDENTIFICATION_TYPE] as? IdentificationType,
                        paymentData[IDENTIFICATION_NUMBER] as? String
                    ),
                    object : MercadoPago.OnMercadoPagoTokenizeNewCard {
                        override fun onMercadoPagoTokenizeSuccess(
                            token: String,
                            cardType: String,
                            issuerId: Long?
                        ) {
                            Log.d("MercadoPagoPayment", token)
                            // A new card has no stored card id, so cardId is null while cardType
                            // and issuerId come from the tokenizer.
                            createPayment(
                                paramId,
                                paymentMethod,
                                modelPayment,
                                token,
                                cardType,
                                null,
                                issuerId
                            )
                        }

                        override fun onMercadoPagoTokenizeError(message: String) {
                            Log.d("MercadoPagoPayment", message)
                            paymentSubmittedListener?.onFail(null, message)
                        }
                    })
            } else {
                mercadoPago.tokenizeExistingCard(
                    ctx, selectedCreditCard, paymentData[CVV] as String,
                    object : MercadoPago.OnMercadoPagoTokenizeExistingCard {
                        override fun onMercadoPagoTokenizeSuccess(token: String, cardId: Int) {
                            Log.d("MercadoPagoPayment", token)
                            // A stored card has no card type or issuer here; only its cardId is
                            // sent.
                            createPayment(
                                paramId, paymentMethod, modelPayment, token,
                                null, cardId, null
                            )
                        }

                        override fun onMercadoPagoTokenizeError(message: String) {
                            Log.d("MercadoPagoPayment", message)
                            paymentSubmittedListener?.onFail(null, message)
                        }
                    })
            }
        }
    }

    override fun checkPaymentStatus(
        ctx: Context?, paymentId: Int, paramId: Int,
        paymentMethod: PaymentMethod, modelPayment: ModelPayment,
        paymentData: Map<String, Any?>?, listener: PaymentSubmittedListener
    ) {
        // Not used by this handler
    }

    override fun clear() {
        context = null
        paymentSubmittedListener = null
        paymentData = null
    }

    /**
     * This is false after clear() or before pay(), and every later step checks it before
     * dereferencing the fields with !!.
     */
    private fun hasRequiredFields(): Boolean {
        return context != null && paymentSubmittedListener != null && paymentData != null
    }

    private fun createPayment(
        paramId: Int, paymentMethod: PaymentMethod,
        modelPayment: ModelPayment, token: String, cardType: String?,
        cardId: Int?, cardIssuerId: Long?
    ) {
        if (!hasRequiredFields()) {
            Log.d("MercadoPagoPayment", "!hasRequiredFields()")
            return
        }
        val paymentRequest = PaymentRequest()
        paymentRequest.param_id = paramId.toString()
        paymentRequest.model_payment = modelPayment.modelPaymentString
        paymentRequest.method = paymentMethod.paymentMethodString
        paymentRequest.cc_token = token
        paymentRequest.mercado_pago = PaymentRequest.MercadoPagoData()
        // Every payment is sent as a single instalment.
        paymentRequest.mercado_pago?.instalments = 1
        if (cardType != null) {
            paymentRequest.mercado_pago?.card_type = cardType
        }
        if (cardIssuerId != null) {
            paymentRequest.mercado_pago?.issuer_id = cardIssuerId.toString()
        }
        if (cardId != null) {
            paymentRequest.mercado_pago?.card = PaymentRequest.Card()
            paymentRequest.mercado_pago?.card?.id = cardId
        }
        // When a stored card was selected, its own id replaces the id returned by tokenizing. In
        // the new-card path the key is absent and the request has no card.
        val selectedCreditCard =
            paymentData!![SELECTED_CREDIT_CARD] as CreditCard?
        if (selectedCreditCard != null) {
            paymentRequest.mercado_pago?.card?.id = selectedCreditCard.id
        }
        paymentListener = object : PaymentListener {
            override fun onSuccess(payment: Payment) {
                // The listener is read from the field when the callback runs, not when the payment
                // was posted; after clear() the result is dropped.
                if (hasRequiredFields()) handlePaymentStatus(context, payment, paymentSubmittedListener!!)
            }

            // A null errorMsg is replaced by the generic payment-failed string, while status is
            // passed through unchanged.
            override fun onErrorPayment(status: String?, errorMsg: String?) {
                if (!hasRequiredFields()) {
                    return
                }
                paymentSubmittedListener!!.onFail(
                    status,
                    errorMsg ?: context!!.getString(R.string.ERROR_payment_failed)
                )
            }
        }
        paymentsRepository.postPayment(context, paymentRequest, paymentListener!!)
    }

    /**
     * The parameter shadows the field, but it was read from the field when the repository called
     * back.
     */
    private fun handlePaymentStatus(
        context: Context?,
        payment: Payment,
        paymentSubmittedListener: PaymentSubmittedListener
    ) {
        // The status checks run in order: paid and pending are handled whatever the context is,
        // while rejected and any other status are reported only when context is non-null.
        if (Payment.STATUSPAID == payment.status) {
            paymentSubmittedListener?.onSuccess()
        } else if (Payment.STATUSPENDING == payment.status) {
            // This reuses the stored paymentListener, so the next result goes back through
            // onSuccess and here again. For example, two pending results in a row lead to two
            // status checks about five seconds apart.
            handlePending(context, payment, paymentListener!!)
        } else if (Payment.STATUSREJECTED == payment.status && context != null) {
            paymentSubmittedListener.onFail(
                Payment.STATUSREJECTED,
                context.getString(R.string.paymentError)
            )
        } else if (context != null) {
            paymentSubmittedListener.onFail(null,"Error handling payment $payment")
            // The exception is thrown and caught at once only so that Sentry records the current
            // stack trace with the unknown status.
            try {
                throw Exception()
            } catch (e: Exception) {
                Sentry.capture(e)
            }
        }
    }

    private fun handlePending(
        context: Context?,
        payment: Payment, listener: PaymentListener
    ) {
        // The total is 5000 ms and the ticks come every 1000 ms; onTick is empty, so the only
        // effect is one status check when the timer finishes.
        object : CountDownTimer(5 * 1000.toLong(), 1 * 1000.toLong()) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                // The context captured when the timer started is used here, even if clear() has
                // run since then; the listener's hasRequiredFields check then drops the result.
                paymentsRepository.checkPaymentStatus(context, payment.id, listener)
            }
        }.start()
    }

    companion object {
        // Keys of the paymentData map
        @JvmStatic
        val SELECTED_CREDIT_CARD = "selected_credit_card"
        @JvmStatic
        val CREDIT_CARD = "credit_card"
        @JvmStatic
        val CVV = "cvv"
        @JvmStatic
        val EXPIRATION_MONTH = "expiration_month"
        @JvmStatic
        val EXPIRATION_YEAR = "expiration_year"
        @JvmStatic
        val PAYMENT_METHOD = "payment_method"
        @JvmStatic
        val CARD_ISSUER = "card_issuer"
        @JvmStatic
        val IDENTIFICATION_NAME = "identification_name"
        @JvmStatic
        val IDENTIFICATION_TYPE = "identification_type"
        @JvmStatic
        val IDENTIFICATION_NUMBER = "identification_number"
    }

}
