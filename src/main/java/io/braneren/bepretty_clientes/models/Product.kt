/*
 * Holds a product read from JSON by Gson, with its categories and brand. Variants come from two
 * separate keys: a list under product_variants and a single variant under product_variant. The
 * Kotlin types are non-null, but Gson sets fields by reflection, so a key missing from the JSON
 * can still leave a field null.
 */
package io.braneren.bepretty_clientes.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Product(
    @SerializedName("id")
    @Expose
    val id: Int,

    @SerializedName("name")
    @Expose
    val name: String,

    @SerializedName("description")
    @Expose
    val description: String,

    @SerializedName("main_image")
    @Expose
    val imageUrl: String,

    @SerializedName("is_active")
    @Expose
    val isActive: Boolean,

    @SerializedName("slug")
    @Expose
    val slug: String,

    @SerializedName("rating")
    @Expose
    val rating: Double,

    @SerializedName("categories")
    @Expose
    val categories: List<Category>,

    @SerializedName("product_variants")
    @Expose
    val productVariants: List<ProductVariant>,

    @SerializedName("product_variant")
    @Expose
    val productVariant: ProductVariant,

    @SerializedName("position")
    @Expose
    val position: Int,

    @SerializedName("brand")
    @Expose
    val brand: Brand
): Serializable
