/*
 * Holds one ordered product line as Gson reads it from or writes it to JSON. Each property maps to
 * a snake_case key through @SerializedName and is marked @Expose, so it is kept even when Gson
 * skips fields without that mark.
 */
package io.braneren.bepretty_clientes.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is non-null in Kotlin, yet Gson sets fields by reflection, so a key missing from
 * the JSON can still leave null in payment, delivery or a Price. The several Price fields are
 * taken as sent and none is computed from another here.
 */
data class ProductOrder(
        @Expose
        @SerializedName("id")
        val id: Int,
        @Expose
        @SerializedName("quantity")
        val quantity: Int,
        @Expose
        @SerializedName("product")
        val product: Product,
        @Expose
        @SerializedName("price")
        val price: Price,
        @Expose
        @SerializedName("base_price")
        val basePrice: Price,
        @Expose
        @SerializedName("discounted_price")
        val discountedPrice: Price,
        @Expose
        @SerializedName("original_price")
        val originalPrice: Price,
        @Expose
        @SerializedName("final_price")
        val finalPrice: Price,
        @Expose
        @SerializedName("saved_money")
        val savedMoney: Price,
        @Expose
        @SerializedName("is_paid")
        val isPaid: Boolean,
        @Expose
        @SerializedName("payment")
        val payment: Payment,
        @Expose
        @SerializedName("payment_method")
        val paymentMethod: String,
        @Expose
        @SerializedName("delivery")
        val delivery: Delivery
): Serializable
