/*
 * Resolves the neighborhood names to filter by. Names the caller passes take priority. Otherwise
 * they come from the City that Utils.loadObjectFromPreference returns for the country code and the
 * SELECTED_CITY key.
 */
package io.braneren.bepretty_clientes.repositories.impl

import android.content.Context
import io.braneren.bepretty_clientes.models.City
import io.braneren.bepretty_clientes.repositories.FiltersRepository
import io.braneren.bepretty_clientes.util.Utils

class FiltersRepositoryImpl : FiltersRepository {
    override fun getNeighborhoods(ctx: Context, countryCode: String, filteredNeighborhoodNames: List<String>?): List<String> {
        var neighborhoods: List<String> = listOf()
        val selectedCity = Utils.loadObjectFromPreference(ctx, countryCode, "SELECTED_CITY", City::class.java)
        // Null and empty both fall through to the saved city; a non-empty list is returned as is.
        if (filteredNeighborhoodNames.isNullOrEmpty()) {
            // A missing city or one with id 0 leaves the empty default list.
            if (selectedCity != null && selectedCity.id != 0) {
                neighborhoods = selectedCity.neighborhoods.map { n -> n.name }
            }
        } else {
            neighborhoods = filteredNeighborhoodNames
        }
        return neighborhoods
    }
}
