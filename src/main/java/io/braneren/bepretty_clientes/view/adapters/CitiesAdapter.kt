/*
 * A selectable list of cities whose filter keeps a city when the query appears, ignoring case, in
 * the city name or in any of its neighborhood names.
 */
package io.braneren.bepretty_clientes.view.adapters

import android.widget.Filter
import io.braneren.bepretty_clientes.models.CityListItem
import io.braneren.bepretty_clientes.models.GenericListItem
import io.braneren.bepretty_clientes.models.Neighborhood

class CitiesAdapter(elementLayout: Int, elements: List<GenericListItem>, currentSelection: MutableList<GenericListItem>,
                    multiplechoice: Boolean) : SelectableRecyclerAdapter(elementLayout, elements, currentSelection, multiplechoice) {
    override fun getFilter(): Filter {

        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val filteredResults = FilterResults()

                var list = ArrayList<GenericListItem>()
                // Only CityListItem entries are considered, and any other item type is dropped
                // from filtered results. For example, a query matching just one neighborhood of a
                // city still keeps that whole city.
                allItems.forEach {
                    if (it is CityListItem) {
                        val nameContainsQuery = (it as CityListItem).city.name.contains(constraint, true)
                        val neighborhoodsContainQuery = it.city.neighborhoods.filter {
                            it.name.contains(constraint, true)
                        }.size > 0

                        if (nameContainsQuery || neighborhoodsContainQuery) {
                            list.add(it)
                        }
                    }
                }

                filteredResults.count = list.size
                filteredResults.values = list

                return filteredResults
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults?) {
                // A null values object restores the full list; otherwise the filtered list
                // replaces the displayed items before the adapter refreshes.
                if (results?.values != null) {
                    mItems = results?.values as List<GenericListItem>
                } else {
                    mItems = allItems
                }

                notifyDataSetChanged()
            }
        }
    }
}
