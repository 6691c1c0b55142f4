/*
 * Delivery record mapped from JSON by Gson: each exposed field reads the snake_case key named in
 * SerializedName. It is Java Serializable, so the nested ShippingAddress and ProductOrder must be
 * serializable too for it to write out.
 */
package io.braneren.bepretty_clientes.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Delivery(
        @Expose
        @SerializedName("id")
        val id: Int,

        @Expose
        @SerializedName("method")
        val method: String,

        @Expose
        @SerializedName("status")
        val status: String,

        @Expose
        @SerializedName("shipping_address")
        val shippingAddress: ShippingAddress,

        @Expose
        @SerializedName("product_order")
        val productOrder: ProductOrder
): Serializable{

}
