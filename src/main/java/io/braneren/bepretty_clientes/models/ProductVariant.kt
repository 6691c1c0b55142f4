/*
 * Describes one sellable variant of a product, built by Gson from JSON, and turns its stock count
 * into Spanish text for display.
 */
package io.braneren.bepretty_clientes.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * discountedPrice and imageUrl may be absent, so callers must handle null; imageUrl is read from
 * the main_image key.
 */
data class ProductVariant(
    @Expose
    @SerializedName("id")
    val id: Int,
    @Expose
    @SerializedName("sku")
    val sku: String,
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("slug")
    val slug: String,
    @Expose
    @SerializedName("description")
    val description: String,
    @Expose
    @SerializedName("price")
    val price: Price,
    @Expose
    @SerializedName("discounted_price")
    val discountedPrice: Price?,
    @Expose
    @SerializedName("stock")
    val stock: Int,
    @Expose
    @SerializedName("main_image")
    val imageUrl: String?,
    @Expose
    @SerializedName("is_active")
    val isActive: Boolean,
    @Expose
    @SerializedName("attributes")
    val productAttributes: ProductAttributes,
    @Expose
    @SerializedName("venue")
    val venue: Venue
): Serializable {

    /**
     * Gives the unavailable message only when stock is exactly 0; any other value, even a negative
     * one, is shown as a count, so stock 3 gives Cantidad disponible: 3.
     */
    fun stockDescription() : String {
        return if ( stock == 0 ) {
            "Temporalmente indisponible"
        }else {
            "Cantidad disponible: $stock"
        }
    }

}
