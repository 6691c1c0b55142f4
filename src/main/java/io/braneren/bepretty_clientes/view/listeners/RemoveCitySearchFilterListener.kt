/*
 * Handles removal callbacks from an EditableRecyclerAdapter. A removed neighborhood item is
 * dropped from the shared filter list, and then both views are asked to lay out and redraw again.
 */
package io.braneren.bepretty_clientes.view.listeners

import android.view.View

import io.braneren.bepretty_clientes.models.GenericListItem
import io.braneren.bepretty_clientes.models.NeighborhoodListItem
import io.braneren.bepretty_clientes.view.adapters.EditableRecyclerAdapter

class RemoveCitySearchFilterListener(val neighborhoodFilter: MutableList<GenericListItem>,
                                     val filterView: View?,
                                     val cityFilterView: View?): EditableRecyclerAdapter.OnRemoveListener {
    override fun onRemove(element: GenericListItem?) {
        if (element is NeighborhoodListItem)
            // Only the first equal element is removed. Null or other item types skip the removal,
            // but the refresh below always runs.
            neighborhoodFilter.remove(element)
        filterView?.requestLayout()
        filterView?.invalidate()
        cityFilterView?.requestLayout()
        cityFilterView?.invalidate()
    }
}
