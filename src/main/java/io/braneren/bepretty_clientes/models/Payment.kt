/*
 * Payment record read from JSON by Gson, holding a status and optional details from either of two
 * WebPay flows; getPaymentErrors turns their error lists into one message.
 */
package io.braneren.bepretty_clientes.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Payment: Serializable {

    @Expose
    @SerializedName("id")
    var id: Int = 0

    @Expose
    @SerializedName("resource_uri")
    lateinit var resource_uri: String

    @Expose
    @SerializedName("status")
    lateinit var status: String


    @Expose
    @SerializedName("webpay_normal")
    var webPayInfo: WebPayInfo? = null

    @Expose
    @SerializedName("webpay_one_click")
    var webPayOneClickInfo: WebPayOneClickInfo? = null

    /**
     * Joins error strings with ". ", so ["a", "b"] gives "a. b"; if both flows report errors the
     * one-click list wins, and with none the result is empty.
     */
    fun getPaymentErrors(): String {
        var errorString = ""
        if (webPayInfo != null) {
            if (this.webPayInfo!!.errors != null)
                errorString = this.webPayInfo!!.errors!!.joinToString(". ")
        }
        if (webPayOneClickInfo != null) {
            if (this.webPayOneClickInfo!!.errors != null)
                errorString = this.webPayOneClickInfo!!.errors!!.joinToString(". ")
        }
        return errorString
    }

    override fun toString(): String {
        return "$id - $status"
    }

    companion object {
        var STATUSPENDING = "pending"
        var STATUSPAID = "paid"
        var STATUSREJECTED = "rejected"
    }

}
