/*
 * Drives a search screen's filter drawer. It fills two recycler lists with the neighborhood and
 * category filters taken from the contract, and hands those same mutable lists to the add and
 * remove listeners. It also tracks one of three sort choices through selection views. Closing the
 * drawer asks the contract to run its search. The lateinit view fields other than view and context
 * must already be set when onCreate runs, because the setup steps read them.
 */
package io.braneren.bepretty_clientes.view.activity.delegate

import android.content.Context
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.models.Category
import io.braneren.bepretty_clientes.models.CategoryFilterHeaderItem
import io.braneren.bepretty_clientes.models.CityFilterHeaderItem
import io.braneren.bepretty_clientes.models.GenericListItem
import io.braneren.bepretty_clientes.util.Libcomun
import io.braneren.bepretty_clientes.view.activity.delegate.contracts.FilteredSearchContract
import io.braneren.bepretty_clientes.view.adapters.EditableRecyclerAdapter
import io.braneren.bepretty_clientes.view.components.SelectionView
import io.braneren.bepretty_clientes.view.listeners.AddCategorySearchFilterListener
import io.braneren.bepretty_clientes.view.listeners.AddCitySearchFilterListener
import io.braneren.bepretty_clientes.view.listeners.RemoveCategorySearchFilterListener
import io.braneren.bepretty_clientes.view.listeners.RemoveCitySearchFilterListener
import io.braneren.bepretty_clientes.view.util.ViewUtils

/**
 * delegator supplies both filter lists, the main selected category and the search action.
 */
class FilteredSearchDelegate(private val delegator: FilteredSearchContract) : ActivityDelegate() {

    lateinit var context: Context
    lateinit var drawerLayout: DrawerLayout
    lateinit var closeDrawerBtn: ImageView
    lateinit var toggleFiltersButton: View
    lateinit var neighborhoodFiltersView: RecyclerView
    lateinit var categoryFiltersView: RecyclerView
    lateinit var orderNearest: SelectionView
    lateinit var orderRating: SelectionView
    lateinit var orderRelevant: SelectionView
    lateinit var view: View

    override fun onCreate(v: View) {
        super.onCreate(v)
        // view must be stored before the setup calls, because the remove listeners are built with
        // it.
        view = v
        context = v.context

        setupNeighborhoodFilters(v.context, delegator.neighborhoodFilters)
        setupCategoryFilters(v.context, delegator.categoryFilters, delegator.mainSelectedCategory)

        setupDrawer()

        // Default order selection
        setOrderBy(ORDER_RELEVANT)
    }

    /**
     * Rebuilds the neighborhood adapter from the contract's current list, and works only after
     * onCreate has set context and view.
     */
    fun refreshNeighborhoodFilters() {
        setupNeighborhoodFilters(context, delegator.neighborhoodFilters)
    }

    /**
     * realFilters is the passed list itself, so the contract, the adapter and both listeners share
     * one list, and changes made through any of them are seen by all. The callers here ignore the
     * returned list.
     */
    private fun setupNeighborhoodFilters(ctx: Context, filters: MutableList<GenericListItem>) : MutableList<GenericListItem> {
        val realFilters = filters
        val countryCode= Libcomun.getStoredCountryCode(ctx)
        neighborhoodFiltersView.layoutManager = LinearLayoutManager(ctx)
        neighborhoodFiltersView.setHasFixedSize(true)

        // A header is added only on empty input, for example an empty list becomes a list holding
        // one header with the country's neighborhood label. A refresh with a non-empty list keeps
        // its items as they are.
        if(realFilters.isEmpty()) {
             val stringId = CountryConfigurationFactory.get(countryCode).neighborhoodNameResource
             val city = ctx.getString(stringId)
            realFilters.add(CityFilterHeaderItem(label = city))
        }

        val addListener =  AddCitySearchFilterListener(ctx, realFilters, neighborhoodFiltersView)
        val removeListener = RemoveCitySearchFilterListener(realFilters, view, neighborhoodFiltersView)

        neighborhoodFiltersView.adapter = EditableRecyclerAdapter(R.layout.editable_list_header, R.layout.editable_list_element,realFilters,addListener,removeListener)
        return realFilters
    }

    /**
     * Follows the same shared-list pattern as the neighborhood setup, with a fixed treatments
     * header; the main selected category, possibly null, goes to the add listener.
     */
    private fun setupCategoryFilters(ctx: Context, filters: MutableList<GenericListItem>, selectedCategory: Category?) : MutableList<GenericListItem>{
        val realFilters = filters
        categoryFiltersView.layoutManager = LinearLayoutManager(ctx)
        categoryFiltersView.setHasFixedSize(true)

        if(realFilters.isEmpty()) {
            realFilters.add(CategoryFilterHeaderItem(ctx.getString(R.string.select_treatments)))
        }

        val addListener =  AddCategorySearchFilterListener(ctx, realFilters, selectedCategory,categoryFiltersView)
        val removeListener = RemoveCategorySearchFilterListener(realFilters, view, categoryFiltersView)

        categoryFiltersView.adapter = EditableRecyclerAdapter(R.layout.editable_list_header, R.layout.editable_list_element, realFilters,addListener,removeListener )
        return realFilters
    }

    /**
     * Nearest is checked before rating, so if both were selected nearest wins. With neither
     * selected the result is relevant.
     */
    fun getOrder(): String {
        return when {orderNearest.isSelected -> ORDER_NEAREST
                     orderRating.isSelected -> ORDER_RATING
                     else -> ORDER_RELEVANT}
    }

    /**
     * Every option is unselected before one is marked, so at most one stays selected. Any
     * unrecognised string falls through to relevant.
     */
    fun setOrderBy(order: String) {
        orderNearest.visibility = View.GONE
        orderNearest.unSelect()
        orderRating.unSelect()
        orderRelevant.unSelect()

        when (order) {
            ORDER_NEAREST -> orderNearest.markElemSelected()
            ORDER_RATING -> orderRating.markElemSelected()
            else -> orderRelevant.markElemSelected()
        }
    }

    private fun setupDrawer() {
        toggleFiltersButton.setOnClickListener {
            // The drawer opens only when closed, with the soft keyboard hidden first.
            if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                ViewUtils.hideSoftKeyboard(view.context,view)
                drawerLayout.openDrawer(Gravity.RIGHT)
            }
        }

        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
            }

            // However the drawer closes, a search runs with the filters as they stand at that
            // moment.
            override fun onDrawerClosed(drawerView: View) {
                delegator.search()
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })

        // closeDrawers closes all open drawers, and the search then runs from onDrawerClosed.
        closeDrawerBtn.setOnClickListener { drawerLayout.closeDrawers() }
    }

    companion object {
        @JvmStatic
        val ORDER_RELEVANT = ""
        @JvmStatic
        val ORDER_NEAREST = "N"
        @JvmStatic
        val ORDER_RATING = "-rating"
    }
}
