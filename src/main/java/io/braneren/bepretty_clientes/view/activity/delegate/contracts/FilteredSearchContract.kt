/*
 * Declares what a filtered search host exposes: a search trigger, an optional main category, and
 * mutable category and neighborhood filter lists.
 */
package io.braneren.bepretty_clientes.view.activity.delegate.contracts

import io.braneren.bepretty_clientes.models.Category
import io.braneren.bepretty_clientes.models.GenericListItem

interface FilteredSearchContract {
    fun search()
    val mainSelectedCategory: Category?
    val categoryFilters: MutableList<GenericListItem>
    val neighborhoodFilters: MutableList<GenericListItem>
}
