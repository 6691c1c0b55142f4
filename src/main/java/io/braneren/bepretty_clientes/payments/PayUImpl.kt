/*
 * Exchanges card details for a PayU token over HTTP and reports the outcome through a callback.
 * setAccountId and setPublicKey must run before tokenize, because it reads both fields into the
 * request. tokenize builds a GET query from the card and Fuel runs it. The success handler strips
 * the JSONP wrapper, parses the JSON and asks getError for a message. A known error_code becomes a
 * localized message; otherwise the token is passed on, and any other failure gets a generic text.
 */
package io.braneren.bepretty_clientes.payments

import android.content.Context
import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Handler
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import io.braneren.bepretty_clientes.R
import org.json.JSONObject

class PayUImpl : PayU {

    companion object {

        @JvmStatic
        val SANDBOX = "https://sandbox.api.payulatam.com/payments-api/4.0/service"

        @JvmStatic
        val PRODUCTION = "https://api.payulatam.com/payments-api/4.0/service"

        /**
         * Maps the error_code strings "0" to "19" to localized messages; getError turns any other
         * code into ERROR_payment_failed.
         */
        val ERROR_CODE_DICTIONARY = mapOf("0" to R.string.pay_u_error_code_0,
                "1" to R.string.pay_u_error_code_1,
                "2" to R.string.pay_u_error_code_2,
                "3" to R.string.pay_u_error_code_3,
                "4" to R.string.pay_u_error_code_4,
                "5" to R.string.pay_u_error_code_5,
                "6" to R.string.pay_u_error_code_6,
                "7" to R.string.pay_u_error_code_7,
                "8" to R.string.pay_u_error_code_8,
                "9" to R.string.pay_u_error_code_9,
                "10" to R.string.pay_u_error_code_10,
                "11" to R.string.pay_u_error_code_11,
                "12" to R.string.pay_u_error_code_12,
                "13" to R.string.pay_u_error_code_13,
                "14" to R.string.pay_u_error_code_14,
                "15" to R.string.pay_u_error_code_15,
                "16" to R.string.pay_u_error_code_16,
                "17" to R.string.pay_u_error_code_17,
                "18" to R.string.pay_u_error_code_18,
                "19" to R.string.pay_u_error_code_19)

    }

    /**
     * Null until its setter runs; tokenize reads whatever value is present when it builds the
     * request.
     */
    var accId: String? = null

    var pKey: String? = null

    override fun setAccountId(accId: String) {
        this.accId = accId
    }

    override fun setPublicKey(publicKey: String) {
        this.pKey = publicKey
    }

    /**
     * Returns a message only when the JSON carries an error_code. A missing key makes getString
     * throw, the catch yields null, and the caller then treats the reply as a success. A null ctx
     * also gives null, because no string can be resolved.
     */
    internal fun getError(ctx: Context?, json: JSONObject): String? {

        if (ctx == null) {
            return null
        }

        return try {
            val errorCode = json.getString("error_code")
            val stringId = ERROR_CODE_DICTIONARY[errorCode]

            // Example: code "7" resolves to pay_u_error_code_7, while "25" is absent from the map
            // and gives the generic failure text.
            if (stringId == null) {
                ctx.getString(R.string.ERROR_payment_failed)
            } else {
                ctx.getString(stringId)
            }

        } catch (e: Exception) {
            null
        }
    }

    /**
     * The url is a base endpoint such as SANDBOX or PRODUCTION, with ".token" appended to it. When
     * ctx is null, the error paths call nothing on the callback.
     */
    override fun tokenize(ctx: Context?, url: String, card: PayUCard, callback: PayU.OnPayUTokenize) {
        // Card fields go into _card[...] keys; the builder percent-encodes keys and values, so the
        // brackets travel encoded.
        val uri = Uri.parse(url + ".token").buildUpon()
                .appendQueryParameter("callback", "")
                .appendQueryParameter("public_key", pKey)
                .appendQueryParameter("account_id", accId)
                .appendQueryParameter("list_id", "l")
                .appendQueryParameter("_card[number]", card.number)
                .appendQueryParameter("_card[name_card]", card.nameCard)
                .appendQueryParameter("_card[payer_id]", card.payerId)
                .appendQueryParameter("_card[exp_month]", card.expirationMonth.toString())
                .appendQueryParameter("_card[exp_year]", card.expirationYear.toString())
                .appendQueryParameter("_card[method]", card.method)
                .build()
        val urlString = uri.toString()

        Fuel.get(urlString).responseString(object : Handler<String> {
            override fun success(request: Request, response: Response, data: String) {
                try {
                    // The response is wrapped in parentheses (JSONP style)
                    var value = String(response.data).removePrefix("(").removeSuffix(")")
                    val jsonObject = JSONObject(value)

                    // An error message takes priority; the token is read only when getError
                    // returns null, and a missing token throws into the catch below.
                    val error = getError(ctx, jsonObject)
                    if (error != null) {
                        callback.onPayUTokenizeError(error)
                    } else {
                        val token = jsonObject.getString("token")
                        callback.onPayUTokenizeSuccess(token)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Parse failures, non-JSON bodies and a missing token all end here with the
                    // generic message.
                    ctx?.also {
                        callback.onPayUTokenizeError(it.getString(R.string.ERROR_payment_failed))
                    }
                }

            }

            // Network errors and HTTP status failures reported by Fuel get the same generic
            // message; the response body is not inspected.
            override fun failure(request: Request, response: Response, error: FuelError) {
                ctx?.also {
                    callback.onPayUTokenizeError(it.getString(R.string.ERROR_payment_failed))
                }
            }
        })
    }
}
