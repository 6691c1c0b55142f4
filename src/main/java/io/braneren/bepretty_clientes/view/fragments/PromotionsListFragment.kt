/*
 * Shows a paged list of discount types in a RecyclerView, with pull-to-refresh and loading of more
 * pages as the user scrolls. onCreateView sets up the list, its divider, the empty view, the
 * adapter and the scroll listener, but does not attach the adapter. initPromotions must be called
 * afterwards to attach it and load the first page. Refreshing replaces the list, and scrolling
 * near the end appends the next page behind a loading entry that both callbacks strip again.
 * isLoading and currentDiscountTypePage are shared between the request callbacks and the scroll
 * listener to decide when and what to fetch next.
 */
package io.braneren.bepretty_clientes.view.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.models.DiscountType
import io.braneren.bepretty_clientes.models.requestBuilders.DiscountTypeRequest
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest
import io.braneren.bepretty_clientes.network.Page
import io.braneren.bepretty_clientes.network.RestError
import io.braneren.bepretty_clientes.repositories.PromotionsRepository
import io.braneren.bepretty_clientes.repositories.impl.PromotionsRepositoryImpl
import io.braneren.bepretty_clientes.view.adapters.PromotionsRecyclerAdapter

class PromotionsListFragment : Fragment() {
    /**
     * Set true when a request starts and false in both callbacks; only the scroll listener reads
     * it, so a refresh can still start while a page request is running.
     */
    var isLoading = false
    var mView: View? = null
    lateinit var promotionsAdapter: PromotionsRecyclerAdapter
    lateinit var promotionsView: RecyclerView
    lateinit var emptyView: View
    lateinit var refresh: SwipeRefreshLayout
    lateinit var headerViews: List<View>
    /**
     * Declared as var, so the default repository can be replaced before any request is made.
     */
    var promotionsRepository: PromotionsRepository = PromotionsRepositoryImpl()
    /**
     * Stays null until the first successful response, and while it is null getNextPage does
     * nothing.
     */
    var currentDiscountTypePage: Page<DiscountType>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is also stored in the field because initRefresh looks up the refresh
        // layout through this.mView, so the assignment has to come first.
        val mView = inflater.inflate(R.layout.fragment_promotions_list, container, false)
        this.mView = mView
        if (this.mView == null) {
            return null
        }


        // This also turns the refresh spinner on; it goes off again only in onSuccess for a
        // refresh, or in onFail.
        this.initRefresh()

        this.promotionsView = mView.findViewById(R.id.results_list)
        val mLayoutManager = LinearLayoutManager(mView.context)

        val dividerItemDecoration = DividerItemDecoration(mView.context, LinearLayoutManager.VERTICAL)
        val mDivider = ContextCompat.getDrawable(activity!!, R.drawable.list_divider)!!
        dividerItemDecoration.setDrawable(mDivider)
        this.promotionsView.addItemDecoration(dividerItemDecoration)

        mLayoutManager.orientation = RecyclerView.VERTICAL
        mLayoutManager.isItemPrefetchEnabled = true
        mLayoutManager.initialPrefetchItemCount = 20
        this.promotionsView.layoutManager = mLayoutManager

        this.promotionsView.setHasFixedSize(true)

        this.promotionsView.setItemViewCacheSize(20)
        this.promotionsView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        this.emptyView = mView.findViewById(R.id.emptyView)
        this.emptyView.visibility = View.GONE

        this.refresh = mView.findViewById(R.id.refresh)

        // The adapter starts empty and is not attached here. The cast throws if the fragment's
        // context is not an Activity.
        this.promotionsAdapter = PromotionsRecyclerAdapter(context as Activity, mutableListOf(), R.layout.promotion_card, true)

        this.headerViews = listOf(
                mView.findViewById<View>(R.id.header_view)
        )

        this.initScroll(this.promotionsView)

        return this.mView
    }


    fun showPromotionsLoading() {
        this.promotionsAdapter.addLoader()
    }

    /**
     * Shows the spinner, attaches the adapter and loads the first page as a refresh.
     */
    fun initPromotions(context: Context) {
        if (this.promotionsView != null) {
            this.refresh.isRefreshing = true
            this.promotionsView.adapter = this.promotionsAdapter
            this.refresh(context)
        }
    }

    fun refresh(context: Context) {
        // Passing isRefreshing as true makes onSuccess clear the adapter before adding results, so
        // the list is replaced instead of appended to.
        this.getPromotions(context, PageRequest(10, 0), true)
    }

    fun getNextPage(context: Context) {
        // Nothing happens, and no loader is added, when no page has loaded yet or the last page
        // reports no next page.
        currentDiscountTypePage?.takeIf { it.hasNextPage() }?.let { page ->
            showPromotionsLoading()
            val nextPageRequest = page.nextPage()
            this@PromotionsListFragment.getPromotions(context, nextPageRequest)
        }
    }

    /**
     * isRefreshing is nullable, and only an exact true clears the list, so null behaves like
     * false.
     */
    fun getPromotions(context: Context, pageRequest: PageRequest, isRefreshing: Boolean? = false) {
        isLoading = true
        promotionsRepository.discountTypes(context, DiscountTypeRequest.DiscountTypeRequestBuilder().createDiscountTypeRequest(pageRequest),
                object : PromotionsRepository.DiscountTypesPageRetrievedListener {
                    override fun onSuccess(page: Page<DiscountType>) {
                        // The page is stored first so that the next getNextPage continues from
                        // this response.
                        currentDiscountTypePage = page
                        this@PromotionsListFragment.let {
                            val discountTypes = page.elements
                            // Clearing on refresh also drops any loading placeholder, so no
                            // separate removal is needed on this branch.
                            if(isRefreshing == true) {
                                promotionsAdapter.discountTypes.clear()
                                this@PromotionsListFragment.refresh.isRefreshing = false
                            } else if (promotionsAdapter.discountTypes.isNotEmpty() && promotionsAdapter.discountTypes.last() == null) {
                                // a trailing null entry is the loading placeholder
                                promotionsAdapter.discountTypes.removeAt(promotionsAdapter.discountTypes.lastIndex)
                            }
                            // For example, 10 items followed by the null placeholder become 10
                            // items after the removal, then 20 once a page of 10 is added.
                            promotionsAdapter.addDiscountTypes(discountTypes)
                            // The empty view is shown when there are no items, and the list is
                            // shown again once items are loaded.
                            if (promotionsAdapter.discountTypes.isEmpty()) {
                                promotionsView.visibility = View.GONE
                                emptyView.visibility = View.VISIBLE
                            } else {
                                promotionsView.visibility = View.VISIBLE
                                emptyView.visibility = View.GONE
                            }
                            isLoading = false
                        }
                    }

                    // A failure removes the loading placeholder, and hides the list behind the
                    // empty view only when no items remain.
                    override fun onFail(error: RestError) {
                        isLoading = false
                        val items = promotionsAdapter.discountTypes
                        if (items.isNotEmpty() && items.last() == null) {
                            items.removeAt(items.lastIndex)
                            promotionsAdapter.notifyDataSetChanged()
                        }
                        if (items.isEmpty()) {
                            emptyView.visibility = View.VISIBLE
                            promotionsView.visibility = View.GONE
                        }
                        // The spinner is stopped on every failure, whether or not the request came
                        // from a refresh.
                        refresh.isRefreshing = false
                    }
                })
    }

    private fun initScroll(r: RecyclerView) {
        var totalItemCount: Int?
        var lastVisibleItem: Int?
        r.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (this@PromotionsListFragment.context == null) {
                    return
                }
                // The cast relies on the LinearLayoutManager that onCreateView installed.
                val mLayoutManager = r.layoutManager as LinearLayoutManager

                totalItemCount = mLayoutManager.itemCount
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition()
                if (!isLoading) {
                    // load the next page when within 5 items of the end
                    if (totalItemCount!! <= lastVisibleItem!! + 5) {
                        getNextPage(this@PromotionsListFragment.context!!)
                    }
                }
            }
        })
    }

    private fun initRefresh() {
        // Without an inflated view, no listener is set and the spinner is left as it is.
        val refreshView = if (mView == null) {
            null
        } else {
            this.mView!!.findViewById<SwipeRefreshLayout>(R.id.refresh)
        } ?: return
        refreshView.setOnRefreshListener {
            if (this@PromotionsListFragment.context == null) {
                return@setOnRefreshListener
            }
            // Pulling down goes through refresh, so it replaces the list rather than appending a
            // page.
            refresh(this@PromotionsListFragment.context!!)
        }
        refreshView.isRefreshing = true
    }

}
