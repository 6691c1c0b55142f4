/*
 * Shows the venues and services tied to one discount type, grouped under their categories. The
 * discount type arrives either whole in the launching intent or as a slug that the promotions
 * repository resolves first. Either way the list is set up and two searches start, one for venues
 * and one for services. Both callbacks append to the shared searchObjects list and raise a flag.
 * Only the second callback to arrive hides the loader, groups the results by category into
 * categorySearchObjects and refreshes the adapter that was given that list. If the slug cannot be
 * resolved, a message is shown and the screen closes.
 */
package io.braneren.bepretty_clientes.view.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.BaseTransientBottomBar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.models.Category
import io.braneren.bepretty_clientes.models.DiscountType
import io.braneren.bepretty_clientes.models.SearchObject
import io.braneren.bepretty_clientes.models.SearchObjectService
import io.braneren.bepretty_clientes.models.SearchObjectVenue
import io.braneren.bepretty_clientes.models.requestBuilders.MatchType
import io.braneren.bepretty_clientes.models.requestBuilders.SearchRequest
import io.braneren.bepretty_clientes.repositories.PromotionsRepository
import io.braneren.bepretty_clientes.repositories.SearchRepository
import io.braneren.bepretty_clientes.repositories.impl.PromotionsRepositoryImpl
import io.braneren.bepretty_clientes.repositories.impl.SearchRepositoryImpl
import io.braneren.bepretty_clientes.util.Libcomun
import io.braneren.bepretty_clientes.view.adapters.CategorySearchObjectsRecyclerAdapter

class PromotionDetailActivity : BaseActivity() {

    @BindView(R.id.loader)
            lateinit var loader: View

    @BindView(R.id.categorySearchObjectList)
            lateinit var categorySearchObjectListRecyclerView: RecyclerView

    var searchRepository: SearchRepository = SearchRepositoryImpl()

    lateinit var categorySearchObjectsRecyclerAdapter: CategorySearchObjectsRecyclerAdapter
    var discountType: DiscountType? = null
    /**
     * Set by the services search callback and never reset; handleSearchObjectsFetched does nothing
     * until this and hasVenues are both true.
     */
    internal var hasServices: Boolean = false
    internal var hasVenues: Boolean = false


    /**
     * Raw results of both searches, venues and services mixed in arrival order, with no
     * de-duplication.
     */
    internal var searchObjects: MutableList<SearchObject> = mutableListOf()

    /**
     * Grouped output, handed to the adapter by reference in initCategorySearchObjectList, so it is
     * filled in place rather than reassigned.
     */
    var categorySearchObjects: MutableList<Pair<Category, List<SearchObject>>> = mutableListOf()
    var promotionsRepository: PromotionsRepository = PromotionsRepositoryImpl()
    val context:Context
        get()=this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotion_detail)
        initializeToolbar()
        ButterKnife.bind(this)

        // Throws if the activity is started without extras; both getCallingIntent overloads always
        // put one.
        val extras = intent.extras!!
        // A safe cast, so a missing or wrongly typed extra gives null and the slug branch is
        // tried; with neither extra present nothing is loaded.
        discountType = extras.getSerializable(DISCOUNT_TYPE) as? DiscountType
        val discountTypeSlug = extras.getString(DISCOUNT_TYPE_SLUG)

        if (discountType != null) {
            initCategorySearchObjectList()
            loader.visibility = View.VISIBLE
            getPromotionVenues()
            getPromotionServices()

        } else if (discountTypeSlug != null) {
            // discountType must be assigned before initCategorySearchObjectList, because the
            // adapter is only built when it is non-null.
            promotionsRepository.discountType(context,discountTypeSlug, object : PromotionsRepository.DiscountTypeRetrievedListener {
                override fun onSuccess(mDiscountType: DiscountType) {

                    this@PromotionDetailActivity.discountType=mDiscountType
                    initCategorySearchObjectList()
                    loader.visibility = View.VISIBLE
                    getPromotionVenues()
                    getPromotionServices()
                }

                // On failure the snackbar is shown and the activity finishes at once.
                override fun onError(error_message: String, error_code: Int?) {
                    Libcomun.bpSnackbarStandard(this@PromotionDetailActivity, categorySearchObjectListRecyclerView, getString(R.string.promotion_not_found), BaseTransientBottomBar.LENGTH_LONG)
                    finish()
                }
            })
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    fun getPromotionVenues() {
        // Differs from getPromotionServices only in match type; both filter by the current
        // discount type's id.
        val searchRequest = SearchRequest("", 30, 0, MatchType.VENUE_MATCH_TYPE, null, null, null,  discountType?.id, null, null, null, null, null, null)

        // Results are appended, not swapped in, so the venue and service results end up together
        // in one list.
        searchRepository.search(this, searchRequest) { results ->
            searchObjects.addAll(results)

            hasVenues = true
            handleSearchObjectsFetched()
        }
    }

    private fun getPromotionServices() {
        val searchRequest = SearchRequest("", 30, 0, MatchType.SERVICE_MATCH_TYPE, null, null, null, discountType?.id, null, null, null, null, null, null)

        searchRepository.search(this, searchRequest) { results ->
            searchObjects.addAll(results)

            hasServices = true
            handleSearchObjectsFetched()
        }
    }

    /**
     * Called by both search callbacks, so the order in which they return does not matter. For
     * example, venues first gives hasVenues true and hasServices false, so it returns; the
     * services reply then finds both true and builds the list.
     */
    private fun handleSearchObjectsFetched () {
        if (hasVenues && hasServices) {

            loader.visibility = View.GONE

            // Must fill categorySearchObjects before the adapter is notified, since the adapter
            // reads that same list.
            getCategorySearchObjects()
            categorySearchObjectsRecyclerAdapter.notifyDataSetChanged()
            categorySearchObjectListRecyclerView.smoothScrollToPosition(0)

            // An empty result hides the list entirely instead of showing an empty view.
            if (categorySearchObjects.isEmpty()) {
                categorySearchObjectListRecyclerView.visibility = View.GONE

            } else {
                categorySearchObjectListRecyclerView.visibility = View.VISIBLE

            }
        }
    }

    /**
     * Maps each category to its objects. An object with several categories is listed under each
     * one. Objects with null or empty categories go under one placeholder category. Objects that
     * are neither services nor venues are dropped. For example, a service in [Hair, Nails] and a
     * venue with none give Hair:[service], Nails:[service] and the placeholder:[venue], sorted by
     * name.
     */
    private fun getCategorySearchObjects() {
        val categorySearchObjectsMap = mutableMapOf<Category, MutableList<SearchObject>>()
        // Created once per call so every uncategorised object shares the same map key.
        val unknownCategory = Category()

        unknownCategory.name = "Sin categoria"
        unknownCategory.id = -1

        for (searchObject in searchObjects) {
            if (searchObject is SearchObjectService) {
                val categories = searchObject.extraInfoService.categories

                // Parsed as (size or 0) > 0, so a null list counts as empty; a size above zero
                // implies non-null for the !! below.
                if (categories?.size ?: 0 > 0) {
                    for (category in categories!!) {
                        categorySearchObjectsMap.getOrPut(category) { mutableListOf() }.add(searchObject)
                    }
                } else {
                    categorySearchObjectsMap.getOrPut(unknownCategory) { mutableListOf() }.add(searchObject)
                }
            } else if (searchObject is SearchObjectVenue) {
                val categories = searchObject.extraInfoVenue.categories

                if (categories?.size ?: 0 > 0) {
                    for (category in categories!!)
                        categorySearchObjectsMap.getOrPut(category) { mutableListOf() }.add(searchObject)
                } else {
                    categorySearchObjectsMap.getOrPut(unknownCategory) { mutableListOf() }.add(searchObject)
                }
            }
        }

        categorySearchObjects?.addAll(categorySearchObjectsMap.toList().sortedBy { it.first.name })
    }

    /**
     * Must run before either search returns, because handleSearchObjectsFetched uses the lateinit
     * adapter.
     */
    private fun initCategorySearchObjectList() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        categorySearchObjectListRecyclerView.layoutManager = layoutManager
        discountType?.let {
            categorySearchObjectsRecyclerAdapter = CategorySearchObjectsRecyclerAdapter(this, it, categorySearchObjects, R.layout.category_search_object_list_view_holder, true)
            categorySearchObjectListRecyclerView.adapter = categorySearchObjectsRecyclerAdapter
            categorySearchObjectListRecyclerView.isNestedScrollingEnabled = false
            categorySearchObjectListRecyclerView.setHasFixedSize(false)
        }
    }

    private fun initializeToolbar() {
        val toolbar = findViewById<View>(R.id.toolbarPromotionDetail) as Toolbar
        val toolbarTitle = findViewById<View>(R.id.toolbar_title) as TextView
        toolbarTitle.text = getString(R.string.title_activity_promotion_detail)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The up arrow goes through finishActivity rather than plain finish.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finishActivity()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Starts the home page in a new, cleared task, so it becomes the only screen left.
     */
    private fun goToMain() {
        finish()
        val i = Intent().setClass(applicationContext, HomePageActivity::class.java)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(i)
    }

    /**
     * As the task root, back sends the whole task to the background instead of destroying this
     * screen.
     */
    override fun onBackPressed() {
        if (this.isTaskRoot) {
            this.moveTaskToBack(true)
        } else {
            super.onBackPressed()
        }
    }

    fun showLoading() {
        loader.visibility = View.VISIBLE
    }

    fun finishActivity() {
        // Goes to the home page when isLastActivity is set or this is the task root; otherwise it
        // just closes.
        if (isLastActivity || this.isTaskRoot) {
            goToMain()
        } else {
            finish()
        }

    }

    companion object {
        var editor: SharedPreferences.Editor? = null
        var settings: SharedPreferences? = null
        val PREFS_NAME = "braneren.bepretty_clientes.SharedPreferences"
        /**
         * onCreate reads DISCOUNT_TYPE first and only falls back to DISCOUNT_TYPE_SLUG when that
         * is absent.
         */
        val DISCOUNT_TYPE = "discount_type"
        val DISCOUNT_TYPE_SLUG = "discount_type_slug"

        fun getCallingIntent(context: Context, discountType: DiscountType): Intent {
            val intent = Intent(context, PromotionDetailActivity::class.java)
            intent.putExtra(DISCOUNT_TYPE, discountType)
            return intent
        }

        /**
         * Used when only the slug is known; the full discount type is then fetched in onCreate.
         */
        fun getCallingIntent(context: Context, discountTypeSlug: String): Intent {
            val intent = Intent(context, PromotionDetailActivity::class.java)
            intent.putExtra(DISCOUNT_TYPE_SLUG, discountTypeSlug)
            return intent
        }
    }
}
