/*
 * Runs paged searches for a SearchView and keeps the shown results in data, ten per page, with a
 * trailing null as a load-more marker whenever the last page was full. search stores every
 * parameter so that getNextPage and refresh can repeat it. Each request gets a random id, and its
 * callback is applied only if that id is still the newest, so any later request makes earlier
 * replies be dropped. A first search or a refresh replaces the list and updates the view with no
 * diff, while a next page appends and passes a DiffUtil result computed against a copy of the old
 * list.
 */
package io.braneren.bepretty_clientes.presenters

import android.content.Context
import android.support.v7.util.DiffUtil
import io.braneren.bepretty_clientes.models.SearchObject
import io.braneren.bepretty_clientes.repositories.SearchRepository
import io.braneren.bepretty_clientes.repositories.impl.FiltersRepositoryImpl
import io.braneren.bepretty_clientes.repositories.impl.SearchRepositoryImpl
import io.braneren.bepretty_clientes.util.Libcomun
import io.braneren.bepretty_clientes.view.SearchView
import java.util.UUID

class SearchPresenter(var view: SearchView?, var searchRepository: SearchRepository) {

    /**
     * Results shown by the view; the list ends in a null marker while hasNextPage is true.
     */
    val data: MutableList<SearchObject?> = ArrayList()
    var lastQuery: String? = null
    var lastNeighborhoodFilters: List<String>? = null
    var lastCategoryFilters: List<Int>? = null
    var lastSortParam: String? = null
    var lastMatchType: String? = null
    /**
     * Set from whether the last reply held ten or more results; for example, 7 results set it
     * false and no marker is added.
     */
    var hasNextPage: Boolean = true
    private var queriedOnce = false
    /**
     * True from search or refresh until that reply is applied, and getNextPage does nothing while
     * it is set.
     */
    private var searchInFlight = false
    private var lastRequestId: String? = null

    fun search(ctx: Context, matchType: String, query: String, sortBy: String, categoriesFilter: List<Int>, neighborhoodFilter: List<String>) {
        // Neighborhood filters are resolved for the stored country code, and the resolved values
        // rather than the raw filter are sent and saved for paging.
        val filtersRepository = FiltersRepositoryImpl()
        val neighborhoods = filtersRepository.getNeighborhoods(
                ctx,
                Libcomun.getStoredCountryCode(ctx),
                neighborhoodFilter)
        view?.searchBegin()
        this.lastCategoryFilters = categoriesFilter
        this.lastNeighborhoodFilters = neighborhoods
        this.lastQuery = query
        this.lastSortParam = sortBy
        this.lastMatchType = matchType
        this.lastRequestId = UUID.randomUUID().toString()
        this.queriedOnce = true
        this.searchInFlight = true
        // Captured copy of this request's id; the callback compares it with the field, which any
        // newer request overwrites.
        val innerLastRequestId = lastRequestId

        searchRepository.searchByMatchType(ctx, matchType, query, sortBy, 0, 10, categoriesFilter, neighborhoods) { searchResults ->
            // Results of an outdated request are dropped
            if (innerLastRequestId == lastRequestId) {
                searchInFlight = false
                hasNextPage = searchResults.size >= 10
                data.clear()
                data.addAll(searchResults)
                // A trailing null marks that more results can be loaded
                if (hasNextPage) data.add(null)

                // Null tells the view that a full replacement comes with no diff.
                view?.update(null)
                view?.searchEnd()
            }
        }
    }

    fun getNextPage(ctx: Context) {
        // Paging needs a prior search that has finished loading and a page that was full.
        if (hasNextPage && queriedOnce && !searchInFlight) {
            // A new id also makes any pending reply from an earlier request stale.
            lastRequestId = UUID.randomUUID().toString()
            val innerLastRequestId = lastRequestId
            // The offset leaves out the trailing null marker, e.g. 10 results plus the marker
            // request from offset 10.
            SearchRepositoryImpl().searchByMatchType(ctx, lastMatchType, lastQuery, lastSortParam, data.size - 1, 10, lastCategoryFilters, lastNeighborhoodFilters) { searchResults ->
                if (innerLastRequestId == lastRequestId) {
                    hasNextPage = searchResults.size >= 10
                    // Snapshot taken before data changes, because the diff compares the old list
                    // with the same mutable data instance afterwards.
                    val oldData: MutableList<SearchObject?> = ArrayList()
                    oldData.addAll(data)

                    // Removes the trailing null marker so that new results follow the last real
                    // entry.
                    data.removeAt(data.size - 1)
                    data.addAll(searchResults)
                    if (hasNextPage) data.add(null)
                    val diffCallback = SearchDiffCallback(oldData, data)
                    val diffResult = DiffUtil.calculateDiff(diffCallback)
                    view?.update(diffResult)
                    view?.searchEnd()
                }
            }
        }
    }

    /**
     * Repeats the stored search from offset 0 and only after a first search has run; otherwise it
     * does nothing.
     */
    fun refresh(ctx: Context) {
        if (queriedOnce) {
            // Makes getNextPage wait until the refreshed first page arrives.
            searchInFlight = true
            lastRequestId = UUID.randomUUID().toString()
            val innerLastRequestId = lastRequestId
            SearchRepositoryImpl().searchByMatchType(ctx, lastMatchType, lastQuery, lastSortParam, 0, 10, lastCategoryFilters, lastNeighborhoodFilters) { searchResults ->
                if (innerLastRequestId == lastRequestId) {
                    searchInFlight = false
                    hasNextPage = searchResults.size >= 10
                    data.clear()
                    data.addAll(searchResults)
                    if (hasNextPage) data.add(null)
                    view?.update(null)
                    view?.searchEnd()
                }
            }
        }
    }

}
