/*
 * Wraps the Mercado Pago services SDK. Each method checks that a Context and the key from
 * setPublicKey are present, builds a fresh MercadoPagoServices, and relays the SDK's asynchronous
 * Callback to the matching MercadoPago listener. The lookup methods supply the parts of the
 * MercadoPagoCard that tokenizeNewCard validates locally before tokenizing, while
 * tokenizeExistingCard tokenizes a saved card with just its security code. Failed requests pass
 * through getError for analytics text, and the listener gets a fixed message. setPublicKey must be
 * called first; until then every call only logs.
 */
package io.braneren.bepretty_clientes.payments

import android.content.Context
import android.util.Log

import com.mercadopago.android.px.model.CardToken
import com.mercadopago.android.px.model.IdentificationType
import com.mercadopago.android.px.model.Issuer
import com.mercadopago.android.px.model.PaymentMethod
import com.mercadopago.android.px.model.SavedCardToken
import com.mercadopago.android.px.model.Token
import com.mercadopago.android.px.model.exceptions.ApiException
import com.mercadopago.android.px.model.exceptions.CardTokenException
import com.mercadopago.android.px.services.Callback
import com.mercadopago.android.px.services.MercadoPagoServices

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.models.CreditCard
import io.braneren.bepretty_clientes.util.Analytics
import io.braneren.bepretty_clientes.util.analytics.trackers.BePrettyTracker

class MercadoPagoImpl : MercadoPago {
    override fun setPublicKey(publicKey: String) {
        this.pKey = publicKey
    }

    companion object {
        /**
         * Keys are matched exactly against each API cause code, so any code not listed here falls
         * back to ERROR_payment_failed in getError.
         */
        val ERROR_CODE_DICTIONARY = mapOf(
                "205" to R.string.mercado_pago_error_code_205,
                "208" to R.string.mercado_pago_error_code_208,
                "209" to R.string.mercado_pago_error_code_209,
                "212" to R.string.mercado_pago_error_code_212,
                "213" to R.string.mercado_pago_error_code_213,
                "214" to R.string.mercado_pago_error_code_214,
                "220" to R.string.mercado_pago_error_code_220,
                "221" to R.string.mercado_pago_error_code_221,
                "224" to R.string.mercado_pago_error_code_224,
                "316" to R.string.mercado_pago_error_code_316,
                "322" to R.string.mercado_pago_error_code_322,
                "323" to R.string.mercado_pago_error_code_323,
                "324" to R.string.mercado_pago_error_code_324,
                "325" to R.string.mercado_pago_error_code_325,
                "326" to R.string.mercado_pago_error_code_326,
                "E206" to R.string.mercado_pago_error_code_E206,
                "E301" to R.string.mercado_pago_error_code_E301,
                "E302" to R.string.mercado_pago_error_code_E302
        )
    }

    /**
     * Key given to every MercadoPagoServices instance; null until setPublicKey runs.
     */
    var pKey: String? = null

    /**
     * Cast when the object is built, so constructing MercadoPagoImpl throws ClassCastException if
     * the Analytics singleton is not a BePrettyTracker.
     */
    var analytics = Analytics.getInstance() as BePrettyTracker

    override fun getDocTypes(ctx: Context?, callback: MercadoPago.OnMercadoPagoGetIdentificationTypes) {
        // With no Context or key the listener is never called, here and in every method below, so
        // a caller waiting on it gets no reply.
        if (ctx != null && pKey != null) {
            MercadoPagoServices(ctx, pKey!!, null).getIdentificationTypes(object: Callback<List<IdentificationType>>() {
                override fun success(t: List<IdentificationType>?) {
                    // A null list from the SDK is dropped, with neither success nor error
                    // delivered.
                    t?.let { callback.onMercadoPagoGetIdentificationTypesSuccess(it) }
                }

                override fun failure(apiException: ApiException?) {
                    callback.onMercadoPagoGetIdentificationTypesError("No ha sido posible obtener los tipos de identificación")
                }
            })
        } else {
            Log.d("MERCADO_PAGO", "Context or public key is null")
        }
    }

    override fun getPaymentMethod(ctx: Context?, card: MercadoPagoCard, callback: MercadoPago.OnMercadoPagoGetPaymentMethod) {

        if (ctx != null && pKey != null) {
            val services = MercadoPagoServices(ctx, pKey!!, null)
            // This CardToken only tests the card number against each candidate method; nothing is
            // sent with it here.
            val cardToken = CardToken(card.number, card.expirationMonth, card.expirationYear, card.securityNumber, card.identificationName, card.identificationType?.id, card.identificationNumber)
            services.getPaymentMethods(object: Callback<List<PaymentMethod>>() {
                override fun success(paymentMethods: List<PaymentMethod>?) {
                    paymentMethods?.let {
                        // Takes the first method in the SDK's list whose number check passes, so
                        // list order decides. For example, if only the second of three methods
                        // accepts the number, the second is returned. Only CardTokenException
                        // counts as a mismatch.
                        val paymentMethod = it.firstOrNull { paymentMethod ->
                            try {
                                cardToken.validateCardNumber(paymentMethod)
                                true
                            } catch (e: CardTokenException) {
                                false
                            }
                        }

                        if (paymentMethod != null) {
                            callback.onMercadoPagoGetPaymentMethodSuccess(paymentMethod)
                        } else {
                            callback.onMercadoPagoGetPaymentMethodError("No ha sido posible obtener los tipos de identificación")
                        }
                    }
                }

                override fun failure(apiException: ApiException?) {
                    callback.onMercadoPagoGetPaymentMethodError("No ha sido posible obtener los tipos de identificación")
                }
            })
        } else {
            Log.d("MERCADO_PAGO", "Context or public key is null")
        }
    }

    override fun getIssuers(ctx: Context?, paymentMethod: PaymentMethod, cardNumber: String, callback: MercadoPago.OnMercadoPagoGetIssuers) {
        if (ctx != null && pKey != null) {
            val services = MercadoPagoServices(ctx, pKey!!, null)
            // The first six digits form the bin the issuer lookup needs, e.g. 1234567890123456
            // gives 123456. A cardNumber shorter than six characters makes subSequence throw
            // before any request.
            val bin = cardNumber.subSequence(0, 6).toString()

            services.getIssuers(paymentMethod.id, bin, object: Callback<List<Issuer>>() {
                override fun success(t: List<Issuer>?) {
                    analytics.trackMercadoPagoGetIssuersSuccess()
                    t?.let { callback.onMercadoPagoGetIssuersSuccess(it) }
                }

                override fun failure(apiException: ApiException?) {
                    // Analytics gets the localized text from getError, possibly null, while the
                    // listener always gets the fixed message below.
                    analytics.trackMercadoPagoGetIssuersError(getError(ctx, apiException))

                    callback.onMercadoPagoGetIssuersError("No ha sido posible obtener los emissores de la tarjeta")
                }

            })
        } else {
            Log.d("MERCADO_PAGO", "Context or public key is null")
        }
    }

    override fun tokenizeNewCard(ctx: Context?, card: MercadoPagoCard, callback: MercadoPago.OnMercadoPagoTokenizeNewCard) {
        if (ctx != null && pKey != null) {
            val services = MercadoPagoServices(ctx, pKey!!, null)

            val cardToken = CardToken(card.number, card.expirationMonth, card.expirationYear, card.securityNumber, card.identificationName, card.identificationType?.id, card.identificationNumber)

            // Without a payment method neither number nor security code can be validated, so this
            // fails right away.
            if (card.paymentMethod == null) {
                callback.onMercadoPagoTokenizeError(ctx.getString(R.string.ERROR_payment_failed))
            } else if (validateCardToken(cardToken, card.paymentMethod, card.identificationType)) {
                analytics.trackMercadoPagoFormValidationSuccess()

                services.createToken(cardToken, object: Callback<Token>() {

                    override fun success(token: Token?) {
                        analytics.trackMercadoPagoTokenizationSuccess()

                        if (token != null) {
                            // The payment method id is reported as cardType, and issuerId is null
                            // when no issuer was chosen.
                            callback.onMercadoPagoTokenizeSuccess(token.id, card.paymentMethod.id, card.cardIssuer?.id)
                        } else {
                            callback.onMercadoPagoTokenizeError(ctx.getString(R.string.ERROR_payment_failed))
                        }
                    }

                    override fun failure(apiException: ApiException?) {
                        analytics.trackMercadoPagoTokenizationError(getError(ctx, apiException))

                        if (ctx != null) {
                            callback.onMercadoPagoTokenizeError(ctx.getString(R.string.ERROR_payment_failed))
                        }
                    }
                })
            } else {
                // Only the first and last characters of the card number are kept; the security code is fully masked
                analytics.trackMercadoPagoFormValidationError(
                        card.number.replaceRange(1, card.number.length - 1, "*").toString(),
                        card.securityNumber?.let { "*".repeat(it.length) }
                )
                // Local validation failures report ERROR_check_payment, unlike request failures.
                // The masking above puts a single asterisk in place of the whole middle, so
                // 1234567890123456 is tracked as 1*6.
                callback.onMercadoPagoTokenizeError(ctx.getString(R.string.ERROR_check_payment))
            }
        } else {
            Log.d("MERCADO_PAGO", "Context or public key is null")
        }
    }

    override fun tokenizeExistingCard(ctx: Context?, card: CreditCard, securityCode: String, callback: MercadoPago.OnMercadoPagoTokenizeExistingCard) {
        if (ctx != null && pKey != null) {
            val services = MercadoPagoServices(ctx, pKey!!, null)

            // A saved card needs only its token field and the newly entered security code; no
            // local validation runs first.
            services.createToken(SavedCardToken(card.token, securityCode), object : Callback<Token>() {
                override fun success(token: Token?) {
                    analytics.trackMercadoPagoTokenizationSuccess()

                    if (token != null) {
                        callback.onMercadoPagoTokenizeSuccess(token.id, card.id)
                    } else {
                        callback.onMercadoPagoTokenizeError(ctx.getString(R.string.ERROR_payment_failed))
                    }
                }

                override fun failure(apiException: ApiException?) {
                    analytics.trackMercadoPagoTokenizationError(getError(ctx, apiException))

                    if (ctx != null) {
                        callback.onMercadoPagoTokenizeError(ctx.getString(R.string.ERROR_payment_failed))
                    }
                }

            })
        } else {
            Log.d("MERCADO_PAGO", "Context or public key is null")
        }
    }

    /**
     * Maps each cause code to a string resource, with ERROR_payment_failed for unknown codes, and
     * returns the text of the last cause. For example, causes 205 then 999 give the
     * ERROR_payment_failed text. An empty cause list returns the initial empty string. A null
     * Context or exception, or any exception while reading causes, gives null.
     */
    private fun getError(ctx: Context?, apiException: ApiException?): String? {
        if (ctx != null && apiException != null) {
            try {
                var errorMessage = ""
                // The message of the last cause wins
                apiException.cause.forEach { cause ->

                    val messageId = ERROR_CODE_DICTIONARY[cause.code]

                    errorMessage = if (messageId != null) {
                        ctx.getString(messageId)
                    } else {
                        ctx.getString(R.string.ERROR_payment_failed)
                    }
                }

                return errorMessage
            } catch (e: Exception) {
                return null
            }
        }

        return null
    }

    /**
     * Runs every check even after one fails, and returns true only when none failed. Number and
     * security code checks fail by throwing, while expiry, name and identification checks return
     * false. The identification check is skipped when no type is given.
     */
    private fun validateCardToken(cardToken: CardToken, paymentMethod: PaymentMethod, identificationType: IdentificationType?): Boolean {

        var isValid = true

        try {
            cardToken.validateCardNumber(paymentMethod)
        } catch (e: Exception) {
            isValid = false
        }

        try {
            cardToken.validateSecurityCode(paymentMethod)
        } catch (e: Exception) {
            isValid = false
        }

        if (!cardToken.validateExpiryDate()) {
            isValid = false
        }

        if (!cardToken.validateCardholderName()) {
            isValid = false
        }

        if (identificationType != null && !cardToken.validateIdentificationNumber(identificationType)) {
            isValid = false
        }

        return isValid
    }

}
