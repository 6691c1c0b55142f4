/*
 * Declares a contract for tokenizing a card against a given url, set up with a public key and
 * account id, answering with a token or an error message.
 */
package io.braneren.bepretty_clientes.payments

import android.content.Context

interface PayU {

    interface OnPayUTokenize {
        fun onPayUTokenizeSuccess(token: String)
        fun onPayUTokenizeError(message: String)
    }

    fun setPublicKey(publicKey: String)

    fun setAccountId(accId: String)

    fun tokenize(ctx: Context?, url: String, card: PayUCard, callback: OnPayUTokenize)
}

val CARD_TYPE_AMEX = "AMEX"
val CARD_TYPE_DINERS = "DINERS"
val CARD_TYPE_MASTERCARD = "MASTERCARD"
val CARD_TYPE_VISA = "VISA"
