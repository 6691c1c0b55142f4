/*
 * Declares the card-payment contract that MercadoPagoImpl fulfils. setPublicKey comes first.
 * Lookups of identification types, payment method and issuers follow, and their results fill a
 * MercadoPagoCard. Last comes tokenizing either a new card or a saved one. Every operation answers
 * asynchronously through its own listener interface, with either a success value or an error
 * message.
 */
package io.braneren.bepretty_clientes.payments

import android.content.Context

import com.mercadopago.android.px.model.IdentificationType
import com.mercadopago.android.px.model.Issuer
import com.mercadopago.android.px.model.PaymentMethod

import io.braneren.bepretty_clientes.models.CreditCard

interface MercadoPago {

    interface OnMercadoPagoGetPaymentMethod {
        fun onMercadoPagoGetPaymentMethodSuccess(paymentMethod: PaymentMethod)
        fun onMercadoPagoGetPaymentMethodError(message: String)
    }

    interface OnMercadoPagoGetIdentificationTypes {
        fun onMercadoPagoGetIdentificationTypesSuccess(identificationTypes: List<IdentificationType>)
        fun onMercadoPagoGetIdentificationTypesError(message: String)
    }

    interface OnMercadoPagoGetIssuers {
        fun onMercadoPagoGetIssuersSuccess(issuers: List<Issuer>)
        fun onMercadoPagoGetIssuersError(message: String)
    }

    interface OnMercadoPagoTokenizeNewCard {
        /**
         * In MercadoPagoImpl, cardType carries the payment method id and issuerId is null when the
         * card has no issuer.
         */
        fun onMercadoPagoTokenizeSuccess(token: String, cardType: String, issuerId: Long?)
        fun onMercadoPagoTokenizeError(message: String)
    }

    interface OnMercadoPagoTokenizeExistingCard {
        /**
         * cardId is the id of the saved CreditCard that was tokenized, passed back unchanged.
         */
        fun onMercadoPagoTokenizeSuccess(token: String, cardId: Int)
        fun onMercadoPagoTokenizeError(message: String)
    }

    fun setPublicKey(publicKey: String)

    fun getDocTypes(ctx: Context?, callback: OnMercadoPagoGetIdentificationTypes)

    fun getPaymentMethod(ctx: Context?, card: MercadoPagoCard, callback: OnMercadoPagoGetPaymentMethod)

    fun getIssuers(ctx: Context?, paymentMethod: PaymentMethod, cardNumber: String, callback: OnMercadoPagoGetIssuers)

    fun tokenizeNewCard(ctx: Context?, card: MercadoPagoCard, callback: OnMercadoPagoTokenizeNewCard)

    fun tokenizeExistingCard(ctx: Context?, card: CreditCard, securityCode: String, callback: OnMercadoPagoTokenizeExistingCard)
}
