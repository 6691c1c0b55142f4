/*
 * Sort options, whose sortByString SearchRequest sends as order_by.
 */
package io.braneren.bepretty_clientes.models.requestBuilders

enum class SortBy(val sortByString:String) {
        RELEVANCE("-relevance"),
        RATING("-rating")
}
