package io.braneren.bepretty_clientes.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.getCategoryIds
import io.braneren.bepretty_clientes.getNeighborhoodNames
import io.braneren.bepretty_clientes.models.Category
import io.braneren.bepretty_clientes.models.GenericListItem
import io.braneren.bepretty_clientes.view.activity.delegate.BaseDelegateActivity
import io.braneren.bepretty_clientes.view.activity.delegate.FilteredSearchDelegate
import io.braneren.bepretty_clientes.view.activity.delegate.contracts.FilteredSearchContract
import io.braneren.bepretty_clientes.view.fragments.SpecificSearchFragment

/**
 * The full, paged list of one kind of search result ("venue" or "service"), opened from the
 * search's "see more" with its query, order and filters; the filter drawer narrows it further.
 */
class SpecificSearchActivity : BaseDelegateActivity<FilteredSearchDelegate>(), FilteredSearchContract {
    override var mainSelectedCategory: Category? = null
    override val categoryFilters: MutableList<GenericListItem> = mutableListOf()
    override val neighborhoodFilters: MutableList<GenericListItem> = mutableListOf()
    lateinit var fragment: SpecificSearchFragment
    var query = ""

    companion object {
        private const val SEARCH_TYPE = "search_type"
        private const val QUERY = "query"
        private const val ORDER = "order"
        private const val NEIGHBORHOODS = "neighborhoods"
        private const val CATEGORIES = "categories"
        private const val MAIN_CATEGORY = "main_category"

        @JvmStatic
        fun getCallingIntent(context: Context, searchType: String, query: String, order: String,
                             neighborhoods: List<GenericListItem>, categories: List<GenericListItem>,
                             mainCategory: Category?): Intent =
                Intent(context, SpecificSearchActivity::class.java)
                        .putExtra(SEARCH_TYPE, searchType)
                        .putExtra(QUERY, query)
                        .putExtra(ORDER, order)
                        .putExtra(NEIGHBORHOODS, ArrayList(neighborhoods))
                        .putExtra(CATEGORIES, ArrayList(categories))
                        .putExtra(MAIN_CATEGORY, mainCategory)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        query = intent.getStringExtra(QUERY) ?: ""
        mainSelectedCategory = intent.getSerializableExtra(MAIN_CATEGORY) as Category?
        neighborhoodFilters.addAll(intent.getSerializableExtra(NEIGHBORHOODS) as List<GenericListItem>)
        categoryFilters.addAll(intent.getSerializableExtra(CATEGORIES) as List<GenericListItem>)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_specific_search)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = query

        fragment = SpecificSearchFragment()
        fragment.matchType = intent.getStringExtra(SEARCH_TYPE) ?: "venue"
        supportFragmentManager.beginTransaction().replace(R.id.specific_search_container, fragment).commitNow()
        fragment.setSelectedCategory(mainSelectedCategory?.name)

        delegate.onCreate(findViewById(R.id.drawer_layout))
        delegate.setOrderBy(intent.getStringExtra(ORDER) ?: delegate.getOrder())
        search()
    }

    override fun instantiateDelegate() = FilteredSearchDelegate(this)

    override fun search() {
        val categoryIds = categoryFilters.getCategoryIds()
        val neighborhoodNames = neighborhoodFilters.getNeighborhoodNames()
        fragment.setFiltersBadge(categoryIds.size + neighborhoodNames.size)
        val categories = mainSelectedCategory?.id?.let { categoryIds + it } ?: categoryIds
        fragment.search(this, query, delegate.getOrder(), categories, neighborhoodNames)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
