/*
 * Declares callback-based lookups of discount types: a page selected by a DiscountTypeRequest, or
 * a single type found by its slug.
 */
package io.braneren.bepretty_clientes.repositories

import android.content.Context
import io.braneren.bepretty_clientes.models.DiscountType
import io.braneren.bepretty_clientes.models.requestBuilders.DiscountTypeRequest
import io.braneren.bepretty_clientes.network.Page
import io.braneren.bepretty_clientes.network.RestError

interface PromotionsRepository {
    fun discountTypes(ctx: Context, discountTypeRequest: DiscountTypeRequest,
                      listener: DiscountTypesPageRetrievedListener)
    fun discountType(ctx: Context, discountTypeSlug: String,
                      listener: DiscountTypeRetrievedListener)

    interface DiscountTypesPageRetrievedListener {
        fun onSuccess(discountTypesPage: Page<DiscountType>)
        fun onFail(error: RestError)
    }

    interface DiscountTypeRetrievedListener {
        fun onSuccess(discountType: DiscountType)
        /**
         * Unlike the other listeners, failure arrives as a message and an optional code instead of
         * a RestError, so handlers must cope with a null code.
         */
        fun onError(error_message: String, error_code: Int?)
    }
}
