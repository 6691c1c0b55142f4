/*
 * Describes a paged query for discount types and turns it into string query parameters. The
 * builder supplies only limit and offset, so built requests keep the defaults: the platform
 * filter, is_benefit false and is_active true.
 */
package io.braneren.bepretty_clientes.models.requestBuilders

import java.io.Serializable

data class DiscountTypeRequest (
    var limit: Int,
    var offset: Int,
    var available_on_platforms__contains: String = "bepretty",
    var is_benefit: Boolean = false,
    var is_active: Boolean = true
) : Serializable {
        /**
         * Every value is converted to text; for example, limit 20 and offset 40 give "20", "40",
         * "false" and "true" for the paging and two flags.
         */
        fun queryParameters(): Map <String, String> {
        return mapOf(
                "limit" to limit.toString(),
                "offset" to offset.toString(),
                "available_on_platforms__contains" to available_on_platforms__contains.toString(),
                "is_benefit" to is_benefit.toString(),
                "is_active" to is_active.toString()
        )
    }

        class DiscountTypeRequestBuilder() {
            fun createDiscountTypeRequest(limit: Int, offset: Int) =
                    DiscountTypeRequest(
                            limit = limit,
                            offset = offset
                    )

            /**
             * Copies limit and offset from the PageRequest; all other fields keep their defaults.
             */
            fun createDiscountTypeRequest(pageRequest: PageRequest) =
                    DiscountTypeRequest(
                            limit = pageRequest.limit,
                            offset = pageRequest.offset
                    )
        }


}
