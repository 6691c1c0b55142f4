/*
 * Models a delivery address in which streetAddress is the only value a caller must supply; all
 * else is optional.
 */
package io.braneren.bepretty_clientes.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every other property defaults to null, so an address can be built from a street alone, as in
 * ShippingAddress(streetAddress = s), with the rest left unset.
 */
data class ShippingAddress(
        @Expose
        @SerializedName("id")
        val id: Int? = null,
        @Expose
        @SerializedName("user")
        val user: User? = null,
        @Expose
        @SerializedName("street_address")
        val streetAddress: String,
        @Expose
        @SerializedName("external_id")
        val external_id: String? = null,
        @Expose
        @SerializedName("is_active")
        val isActive: Boolean? = null,
        @Expose
        @SerializedName("notes")
        val notes: String? = null,
        @Expose
        @SerializedName("is_default")
        val isDefault: Boolean? = null
): Serializable
