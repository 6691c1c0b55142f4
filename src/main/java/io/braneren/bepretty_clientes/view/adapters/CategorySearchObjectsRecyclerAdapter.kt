/*
 * Feeds a RecyclerView with a promotion header row followed by one row per category, each row
 * showing that category's search objects. Position 0 is always the header, and every later
 * position p maps to categorySearchObjects[p - 1], which is why the item count is the list size
 * plus one. Non-header rows take a view from the pre-inflated stack when it has one and inflate a
 * fresh view otherwise. Binding wires each row's expand and collapse callbacks to show or hide its
 * search object list.
 */
package io.braneren.bepretty_clientes.view.adapters

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.config.CountryConfiguration
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.models.Category
import io.braneren.bepretty_clientes.models.DiscountType
import io.braneren.bepretty_clientes.models.SearchObject
import io.braneren.bepretty_clientes.util.Libcomun
import io.braneren.bepretty_clientes.view.components.CategorySearchObjectListView
import io.braneren.bepretty_clientes.view.components.PromotionHeaderView
import java.util.Stack

class CategorySearchObjectsRecyclerAdapter(private val context: Activity,
                                           private val discountType: DiscountType,
                                           private val categorySearchObjects: List<Pair<Category, List<SearchObject>>>,
                                           private val layoutToInflate: Int,
                                           private val isVertical: Boolean)
    : RecyclerView.Adapter<CategorySearchObjectsRecyclerAdapter.ViewHolder>() {

    /**
     * Pre-inflated row views are handed out last-in first-out by onCreateViewHolder; when the
     * stack is null or empty, rows are inflated on demand.
     */
    private var inflatedViewsStack: Stack<View>? = Stack()
    internal var cc: CountryConfiguration

    init {

        // Country settings are resolved once from the stored country code when the adapter is
        // built.
        val countryCode = Libcomun.getStoredCountryCode(context)
        cc = CountryConfigurationFactory.get(countryCode)
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> HEADER
            else -> DEFAULT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategorySearchObjectsRecyclerAdapter.ViewHolder {

        if (viewType == HEADER) {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.promotion_header_view_holder, parent, false)

            val promotionHeader = v.findViewById<PromotionHeaderView>(R.id.promotionHeaderView)
            promotionHeader.setDiscountType(discountType)

            return ViewHolder(v)
        } else {
            // Reuse a pre-inflated view when one is available
            var view = inflatedViewsStack?.let {
                if (it.isNotEmpty()) {
                    return@let it.pop()
                }

                return@let null
            }

            return DataObjectHolder(view
                    ?: LayoutInflater.from(parent.context).inflate(layoutToInflate, parent, false))
        }

    }

    override fun getItemId(position: Int): Long {
        return when (position) {
            // The header gets -1 and other rows use their category id, e.g. position 3 returns the
            // id of categorySearchObjects[2].
            0 -> -1
            else -> categorySearchObjects[position - 1].first.id.toLong()
        }
    }

    override fun onBindViewHolder(h: CategorySearchObjectsRecyclerAdapter.ViewHolder, position: Int) {

        // The header's only setup, the discount type, happens at creation, so there is nothing to
        // bind.
        if (position == 0) {
            return
        }

        val (first, second) = categorySearchObjects[position - 1]

        (h as DataObjectHolder).categorySearchObjectListView.setCategorySearchObjects(first, second)
        // The callbacks are reassigned on every bind so a recycled holder toggles its own list
        // rather than the one it showed before.
        h.categorySearchObjectListView.categorySection.onExpandCategory = {
            h.categorySearchObjectListView.searchObjectListView.visibility = View.VISIBLE
        }
        h.categorySearchObjectListView.categorySection.onCollapseCategory = {
            h.categorySearchObjectListView.searchObjectListView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return this.categorySearchObjects.size + 1
    }

    inner class DataObjectHolder(itemView: View) : CategorySearchObjectsRecyclerAdapter.ViewHolder(itemView) {
        var categorySearchObjectListView: CategorySearchObjectListView = itemView.findViewById(R.id.categorySearchObjectListView) as CategorySearchObjectListView
    }

    open inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        val HEADER = 0
        val DEFAULT = 1
    }
}
