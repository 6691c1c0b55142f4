/*
 * Lists three match kinds, each carrying its lowercase string form.
 */
package io.braneren.bepretty_clientes.models.requestBuilders

enum class MatchType (val matchTypeString: String) {
    VENUE_MATCH_TYPE("venue"),
    SERVICE_MATCH_TYPE("service"),
    CATEGORY_MATCH_TYPE("category")
}
