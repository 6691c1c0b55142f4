/*
 * Shows paged search results in a RecyclerView with pull-to-refresh, and acts as the SearchView
 * that a SearchPresenter calls back. onCreateView inflates the layout, wires the refresh and
 * scroll listeners, creates the presenter, installs an adapter chosen by matchType and starts an
 * empty initial search. The presenter then signals searchBegin, update and searchEnd. update fills
 * the adapter directly for services, or after mapping on a background thread for venues.
 * isLoading, resetScrollNextUpdate and totalTranslateY are shared by the scroll listener, search
 * and the update callbacks, to gate paging, return to the top after a new search and track how far
 * the header views have slid.
 */
package io.braneren.bepretty_clientes.view.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.SharedConstants
import io.braneren.bepretty_clientes.presenters.SearchPresenter
import io.braneren.bepretty_clientes.repositories.SearchRepository
import io.braneren.bepretty_clientes.repositories.impl.SearchRepositoryImpl
import io.braneren.bepretty_clientes.services.mappers.VenueItemMapper
import io.braneren.bepretty_clientes.util.Utils
import io.braneren.bepretty_clientes.view.SearchView
import io.braneren.bepretty_clientes.view.adapters.SearchObjectsRecyclerAdapter
import io.braneren.bepretty_clientes.view.adapters.VenuesRecyclerAdapter

class SpecificSearchFragment : Fragment(), SearchView {

    var mView: View? = null
    var presenter: SearchPresenter? = null

    lateinit var resultsView: RecyclerView
    /**
     * Before onCreateView, mView is null, so the setter only stores the value and onCreateView
     * installs the adapter later; afterwards it replaces the adapter at once. Only "venue" and
     * "service" get an adapter.
     */
    var matchType: String = "venue"
        set(value) {
            field = value
            mView?.let {
                resultsView = mView!!.findViewById(R.id.results_list)
                setResultsAdapter(resultsView)
            }
        }
    /**
     * Set by search so that the first update after a new query scrolls the list and headers back
     * to the top; resetScrollIfNeeded clears it once used.
     */
    var resetScrollNextUpdate = false
    var searchRepository: SearchRepository = SearchRepositoryImpl()
    /**
     * Set when the scroll listener asks for the next page and cleared when an update callback
     * finishes filling the adapter, so only one page request runs at a time.
     */
    var isLoading = false

    override fun searchBegin() {
        mView ?: return
        mView!!.findViewById<SwipeRefreshLayout>(R.id.refresh)?.isRefreshing = true
    }

    override fun update(diff: DiffUtil.DiffResult?) {
        mView ?: return

        // The layout's emptyView is hidden whenever any update arrives.
        mView!!.findViewById<View>(R.id.emptyView).visibility = View.GONE

        resultsView = mView!!.findViewById(R.id.results_list)
        // The venue path ignores diff: the adapter gets a complete new list from
        // mapVenuesBackground.
        if (matchType == "venue") {
            val adapter = resultsView.adapter as VenuesRecyclerAdapter
            adapter.inflateViews(10, mView as ViewGroup) {
                mapVenuesBackground(adapter)
            }
        } else if (matchType == "service") {
            val adapter = resultsView.adapter as SearchObjectsRecyclerAdapter
            (resultsView.adapter as? SearchObjectsRecyclerAdapter)?.inflateViews(10, mView as ViewGroup) {
                adapter.setData(presenter?.data)
                // Applies the diff when the presenter supplies one, otherwise redraws the whole
                // list.
                diff?.dispatchUpdatesTo(resultsView.adapter!!) ?: resultsView.adapter!!.notifyDataSetChanged()
                resetScrollIfNeeded()
                isLoading = false
            }
        }

        val empty = mView!!.findViewById<View>(R.id.noResults)
        // This check reads presenter.data straight away and does not wait for the inflateViews
        // callbacks; presenter and its data must be non-null here, or !! throws.
        if (presenter?.data!!.isEmpty()) {
            resultsView.visibility = View.GONE
            empty.visibility = View.VISIBLE
        } else {
            resultsView.visibility = View.VISIBLE
            empty.visibility = View.GONE
        }

    }

    /**
     * The list scrolls to position 0 while the headers animate back to rest over 500 ms;
     * totalTranslateY is zeroed only when each animation ends.
     */
    private fun resetScrollIfNeeded() {
        if (resetScrollNextUpdate) {
            resultsView.smoothScrollToPosition(0)
            for (v in headerViews) {
                v.animate()
                        .setDuration(500)
                        .translationY(0f)
                        .withEndAction { totalTranslateY = 0f }
            }
            resetScrollNextUpdate = false
        }
    }

    /**
     * Mapping runs off the main thread and its result is applied through runOnUiThread; if
     * activity is null by then, nothing is applied.
     */
    private fun mapVenuesBackground(adapter: VenuesRecyclerAdapter) {
        val thread = Thread(object: Runnable {
            override fun run() {
                val mapper = VenueItemMapper()
                val list = mapper.searchObjectToVenueItems(activity, presenter?.data)
                activity?.runOnUiThread {
                    adapter.setVenuesDataSet(list)
                    resetScrollIfNeeded()
                    isLoading = false
                }
            }
        })
        thread.start()
    }

    /**
     * Builds a new, empty adapter on each call, so changing matchType drops the items already
     * shown.
     */
    private fun setResultsAdapter(resultsView: RecyclerView) {
        if (matchType == "venue") {
            resultsView.adapter = VenuesRecyclerAdapter(
                activity, mutableListOf(), R.layout.venue_item, true, true, false)
        } else if (matchType == "service") {
            resultsView.adapter = SearchObjectsRecyclerAdapter(activity, mutableListOf(), R.layout.search_relevant_entry, true)
        }
        resultsView.adapter?.notifyDataSetChanged()
    }

    override fun searchEnd() {
        mView ?: return
        mView!!.findViewById<SwipeRefreshLayout>(R.id.refresh)?.isRefreshing = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_specific_search, container, false) ?: return null

        initRefresh()

        resultsView = mView!!.findViewById(R.id.results_list)
        val mLayoutManager: android.support.v7.widget.LinearLayoutManager = android.support.v7.widget.LinearLayoutManager(mView!!.context)
        val dividerItemDecoration = android.support.v7.widget.DividerItemDecoration(mView!!.context, mLayoutManager.orientation)
        // !! throws if the divider drawable cannot be loaded.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity as Context, R.drawable.list_divider)!!)
        resultsView.addItemDecoration(dividerItemDecoration)
        mLayoutManager.orientation = android.support.v7.widget.LinearLayoutManager.VERTICAL
        mLayoutManager.isItemPrefetchEnabled = true
        mLayoutManager.initialPrefetchItemCount = 20
        resultsView.layoutManager = mLayoutManager
        resultsView.setHasFixedSize(true)
        resultsView.setItemViewCacheSize(20)
        resultsView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH

        filtersButton = mView!!.findViewById(R.id.filters_button_container)
        categoryLabel = mView!!.findViewById(R.id.categoryLabel)
        // Both header views slide together as the list scrolls.
        headerViews = listOf(filtersButton, categoryLabel)
        if (SharedConstants.hasSearchFilters) {
            filtersButton.visibility = View.VISIBLE
        } else {
            filtersButton.visibility = View.GONE
        }

        // The scroll listener reads presenter lazily, so it can be attached before the presenter
        // is created below.
        initScroll(resultsView, headerViews)

        presenter = SearchPresenter(this, searchRepository)

        resultsView = mView!!.findViewById(R.id.results_list)
        setResultsAdapter(resultsView)

        // The initial load uses an empty query, no sort order and no filters.
        search(mView!!.context, "", "", listOf(), listOf())

        return mView
    }

    lateinit var headerViews: List<View>
    lateinit var filtersButton: View
    lateinit var categoryLabel: TextView
    /**
     * Current vertical offset of the header views, kept at or below zero by the scroll listener.
     */
    var totalTranslateY = 0f

    // Loads the next page near the end of the list and slides the header views along with the scroll
    private fun initScroll(r: RecyclerView, v: List<View>) {
        var totalItemCount: Int? = null
        var lastVisibleItem: Int? = null
        r.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (context === null) {
                    return
                }
                totalItemCount = (r.layoutManager as android.support.v7.widget.LinearLayoutManager).itemCount
                lastVisibleItem = (r.layoutManager as android.support.v7.widget.LinearLayoutManager).findLastVisibleItemPosition()
                // Requests a page when the last visible item is within five of the end: with 30
                // items and item 25 visible, 30 <= 30 triggers it, while item 24 does not.
                if (!isLoading && totalItemCount!! <= lastVisibleItem!! + 5) {
                    presenter?.getNextPage(context!!)
                    isLoading = true
                }
                // Scrolling down (positive dy) lowers the offset and pushes the headers up; the
                // min clamps upward scrolling, so from 0 a dy of -40 stays at 0. No lower bound is
                // applied.
                totalTranslateY -= Utils.dipToPixels(context, dy.toFloat())
                totalTranslateY = Math.min(totalTranslateY, 0f)
                for (view in v) {
                    view.translationY = totalTranslateY
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })


    }

    /**
     * The spinner is shown at once because onCreateView starts a search; a pull delegates to
     * presenter.refresh, which reads presenter when it fires.
     */
    private fun initRefresh() {
        mView ?: return
        val refreshLayout = mView!!.findViewById<SwipeRefreshLayout>(R.id.refresh) ?: return
        refreshLayout.setOnRefreshListener {
            presenter?.refresh(context!!)
        }
        refreshLayout.isRefreshing = true
    }

    override fun onDestroyView() {
        // Clears the presenter's reference so its later callbacks no longer reach this fragment.
        presenter?.view = null
        super.onDestroyView()
    }

    /**
     * Does nothing before onCreateView has created the presenter, apart from setting the reset
     * flag.
     */
    fun search(ctx: Context, query: String, sortBy: String, categoriesFilter: List<Int>, neighborhoodFilter: List<String>) {
        resetScrollNextUpdate = true
        presenter?.search(ctx, matchType, query, sortBy, categoriesFilter, neighborhoodFilter)
    }

    /**
     * Zero or a negative count shows the filter icon; a positive count replaces it with the
     * number.
     */
    fun setFiltersBadge(number: Int) {
        mView ?: return
        val filtersImg = mView!!.findViewById<View>(R.id.filtersImg)
        val activeFilters = mView!!.findViewById<TextView>(R.id.activeFilters)
        if (number > 0) {
            filtersImg.visibility = View.GONE
            activeFilters.visibility = View.VISIBLE
            activeFilters.text = number.toString()
        } else {
            filtersImg.visibility = View.VISIBLE
            activeFilters.visibility = View.GONE
        }
    }

    /**
     * Needs onCreateView to have run first, since categoryLabel is lateinit.
     */
    fun setSelectedCategory(name: String?) {
        if (name == null) {
            categoryLabel.visibility = View.GONE
        } else {
            categoryLabel.text = name
            categoryLabel.visibility = View.VISIBLE
        }
    }
}
