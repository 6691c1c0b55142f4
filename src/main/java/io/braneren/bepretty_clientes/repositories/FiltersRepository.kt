/*
 * Declares how neighborhood names for a country code are obtained.
 */
package io.braneren.bepretty_clientes.repositories

import android.content.Context

interface FiltersRepository {
    fun getNeighborhoods(ctx: Context, countryCode: String, filteredNeighborhoodNames: List<String>?): List<String>
}
