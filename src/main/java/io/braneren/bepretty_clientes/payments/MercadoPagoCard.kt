/*
 * Holds the raw card form data that getPaymentMethod and tokenizeNewCard turn into a CardToken.
 * Only number is required. paymentMethod, cardIssuer and identificationType hold results of the
 * MercadoPago lookups, and a null paymentMethod makes tokenizeNewCard fail at once.
 */
package io.braneren.bepretty_clientes.payments

import com.mercadopago.android.px.model.IdentificationType
import com.mercadopago.android.px.model.Issuer
import com.mercadopago.android.px.model.PaymentMethod

class MercadoPagoCard (val number: String,
                       val nameCard: String?,
                       val payerId: String?,
                       val expirationMonth: Int?,
                       val expirationYear: Int?,
                       val securityNumber: String?,
                       val paymentMethod: PaymentMethod?,
                       val cardIssuer: Issuer?,
                       val identificationName: String?,
                       val identificationType: IdentificationType?,
                       val identificationNumber: String?)
