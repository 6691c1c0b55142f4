/*
 * Handles removal callbacks from an EditableRecyclerAdapter. A removed category item is dropped
 * from the shared filter list, and then both views are asked to lay out and redraw again.
 */
package io.braneren.bepretty_clientes.view.listeners

import android.view.View

import io.braneren.bepretty_clientes.models.CategoryListItem
import io.braneren.bepretty_clientes.models.GenericListItem
import io.braneren.bepretty_clientes.view.adapters.EditableRecyclerAdapter

class RemoveCategorySearchFilterListener(val categoriesFilter: MutableList<GenericListItem>,
                                         val filterView: View?,
                                         val categoriesFilterView: View?): EditableRecyclerAdapter.OnRemoveListener {
    override fun onRemove(element: GenericListItem?) {
        if (element is CategoryListItem)
            // remove drops only the first equal element. Other item types leave the list
            // unchanged, but the views below are still refreshed.
            categoriesFilter.remove(element)
        filterView?.requestLayout()
        filterView?.invalidate()
        categoriesFilterView?.requestLayout()
        categoriesFilterView?.invalidate()
    }
}
