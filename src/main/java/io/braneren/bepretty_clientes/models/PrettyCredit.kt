/*
 * Models a credit read from JSON through Gson, using the SerializedName keys. Amounts and limits
 * are Price values, while validity, applicability, payment method and platform are raw strings.
 * Venues, categories and services are lists of nested objects that carry only an id.
 * getCategoriesString is the only member that does more than hold data: it turns the category ids
 * into names using the category map that StorageAPI returns for a Context. Each class is
 * Serializable, so a whole credit and its nested lists can go through Java serialization.
 */
package io.braneren.bepretty_clientes.models

import android.content.Context

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.braneren.bepretty_clientes.models.storage.StorageAPI

import java.io.Serializable

class PrettyCredit : Serializable {

    @SerializedName("id")
    @Expose
    var id: Int = 0

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("amount")
    @Expose
    var amount: Price? = null

    @SerializedName("used_amount")
    @Expose
    var usedAmount: Price? = null

    @SerializedName("max_value")
    @Expose
    var maxValue: Price? = null

    @SerializedName("min_creditable_value")
    @Expose
    var minimumCreditableValue: Price? = null

    @SerializedName("applicable_to")
    @Expose
    var applicableTo: String? = null

    @SerializedName("applicable_from")
    @Expose
    var applicableFrom: String? = null

    @SerializedName("valid_to")
    @Expose
    var validTo: String? = null

    @SerializedName("valid_from")
    @Expose
    var validFrom: String? = null

    @SerializedName("allowed_payment_method")
    @Expose
    var paymentMethod: String? = null

    @SerializedName("venues")
    @Expose
    var venues: List<PrettyCreditVenue>? = null

    @SerializedName("categories")
    @Expose
    var categories: List<PrettyCreditCategory>? = null

    @SerializedName("services")
    @Expose
    var services: List<PrettyCreditService>? = null

    @SerializedName("percentual_value")
    @Expose
    var percentualValue: Float? = null

    @SerializedName("applicable_platform")
    @Expose
    var platform: String? = null

    /**
     * Maps categories to their ids in list order, and returns an empty list when categories is
     * null.
     */
    fun categoriesIdsList(): List<Int> {
        return categories?.map{
            it.id
        } ?: listOf()
    }

    /**
     * Looks up each id's name in the stored map and joins the names with separator. An id missing
     * from the map gives an empty string, so ids [3, 9] with only 3 named "A" and separator ", "
     * give "A, ". Returns "Cualquier" when there are no ids or the map is null.
     */
    fun getCategoriesString(context: Context, separator: String): String {
        // A new StorageAPI is created from the context on every call.
        val categoryMap: HashMap<Int, Category>? = StorageAPI(context).getCategoriesHashMap()
        return if (categoriesIdsList().isNotEmpty() && categoryMap != null) {
            categoriesIdsList().joinToString(prefix = "", separator = separator, postfix = "") {
                categoryMap[it]?.name ?: ""
            }
        } else {
            "Cualquier"
        }
    }

    class PrettyCreditVenue : Serializable {
        @SerializedName("id")
        @Expose
        var id: Int = 0
    }

    class PrettyCreditCategory : Serializable {
        @SerializedName("id")
        @Expose
        var id: Int = 0
    }

    class PrettyCreditService : Serializable {
        @SerializedName("id")
        @Expose
        var id: Int = 0
    }

    companion object {
        const val PLATFORM_WEB = "web"
        const val PLATFORM_MOBILE = "mobile"
    }

}
