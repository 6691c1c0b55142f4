/*
 * Holds a product's optional size and color, each null when the JSON omits it.
 */
package io.braneren.bepretty_clientes.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ProductAttributes(
    @SerializedName("size")
    @Expose
    val size: String?,

    @SerializedName("color")
    @Expose
    val color: String?

) : Serializable
