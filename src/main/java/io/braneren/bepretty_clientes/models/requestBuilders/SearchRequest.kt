/*
 * Holds the parameters of a paged search and turns them into a map of query strings. The fields
 * are mutable and mostly optional. queryParameters always sends search, limit and offset, adds
 * each optional value that is set, and lets matchType decide which id list fills "id". Without a
 * matchType, no ids, categories or flags are sent. The nested builder sets only search, limit and
 * offset.
 */
package io.braneren.bepretty_clientes.models.requestBuilders

import java.io.Serializable
import java.net.URLEncoder

data class SearchRequest(var search: String = "",
                         var limit: Int, var offset: Int,
                         var matchType: MatchType? = null,
                         var userLat: Double? = null,
                         var userLng: Double? = null,
                         var sortBy: SortBy? = null,
                         var discountTypeId: Int? = null,
                         var isIndepedent: Boolean? = null,
                         var isRoot: Boolean? = null,
                         var neighborhoods: List<String>? = null,
                         var venueIds: List<Int>? = null,
                         var serviceIds: List<Int>? = null,
                         var categoryIds: List<Int>? = null): Serializable {

    /**
     * Never returns null despite the nullable type. Example: VENUE_MATCH_TYPE with venueIds [3],
     * categoryIds [1, 2] and isIndepedent true gives id=3, categories="1&categories=2" and
     * is_independent=true; any serviceIds are dropped.
     */
    fun queryParameters(): Map<String, String>? {
        var params = mutableMapOf("search" to search, "limit" to limit.toString(), "offset" to offset.toString())
        // The map holds one value a key, so a list shares its key's entry, each value encoded and
        // joined as SearchRepositoryImpl does it: ids 3 and 7 give "3&id=7", which the unencoded
        // query map sends as two id parameters.
        fun putAll(key: String, values: List<Any>?) {
            // A null or empty list leaves the key out. Each value is encoded on its own, so an "&"
            // or "=" inside it can't split the joined string.
            if (!values.isNullOrEmpty()) params.put(key, values.joinToString("&$key=") { URLEncoder.encode(it.toString(), "UTF-8") })
        }
        userLat?.let{
            params.put("user_lat", it.toString())
        }
        userLng?.let{
            params.put("user_lng", it.toString())
        }
        sortBy?.let{
            params.put("order_by", it.sortByString)
        }
        discountTypeId?.let{
            params.put("discounts", it.toString())
        }
        putAll("neighborhood", neighborhoods)
        matchType?.let {
            params.put("match_type", it.matchTypeString)
            // The branches cover every MatchType. Each branch fills "id" from a different list,
            // and any list that doesn't fit the type is ignored.
            when(it) {
                MatchType.SERVICE_MATCH_TYPE -> {
                    putAll("id", serviceIds)
                    putAll("venue", venueIds)
                    putAll("categories", categoryIds)
                }
                MatchType.VENUE_MATCH_TYPE -> {
                    putAll("id", venueIds)
                    putAll("categories", categoryIds)
                    isIndepedent?.let{
                        params.put("is_independent", it.toString())
                    }
                }
                MatchType.CATEGORY_MATCH_TYPE -> {
                    putAll("id", categoryIds)
                    isRoot?.let{
                        params.put("is_root", it.toString())
                    }
                }
            }
        }
        return params
    }

    class SearchRequestBuilder {
        fun createSearchRequest(search: String = "", limit: Int, offset: Int): SearchRequest =
                SearchRequest(search = search, limit = limit, offset = offset)

        /**
         * Page-based variant with an empty search text.
         */
        fun createsearchRequest(pageRequest: PageRequest): SearchRequest =
                SearchRequest(search = "",
                        limit = pageRequest.limit,
                        offset = pageRequest.offset)
    }
}
