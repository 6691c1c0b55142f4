/*
 * Opens a neighborhood selection dialog on click, then appends the chosen neighborhoods to a
 * shared editable filter list and tells the RecyclerView adapter to redraw. The dialog gets every
 * element after the first one. Each selected neighborhood item gets type 1 and is kept only if no
 * neighborhood with the same name is already present.
 */
package io.braneren.bepretty_clientes.view.listeners

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

import io.braneren.bepretty_clientes.models.GenericListItem
import io.braneren.bepretty_clientes.models.NeighborhoodListItem
import io.braneren.bepretty_clientes.view.dialogs.NeighborhoodFilterSelectionDialog

class AddCitySearchFilterListener(val context: Context,
                                  val editableListElements: MutableList<GenericListItem>,
                                  val filtersView: RecyclerView?): View.OnClickListener {
    override fun onClick(v: View?) {
        // As with subList anywhere, an empty list makes subList(1, size) throw.
        NeighborhoodFilterSelectionDialog(context, editableListElements.subList(1, editableListElements.size),
                true, object: NeighborhoodFilterSelectionDialog.OnDoneListener {
            override fun done(selectedItems: List<GenericListItem>) {
                val listToAdd = mutableListOf<GenericListItem>()
                selectedItems.forEach {
                    if (it is NeighborhoodListItem) {
                        it.mType = 1
                        if (checkElemCanBeAdded(it.mNeighborhood.name))
                            listToAdd.add(it)
                    }
                }
                editableListElements.addAll(listToAdd)
                filtersView?.adapter?.notifyDataSetChanged()
            }

            // Names are compared with ==, so they must match exactly, including case. Two null
            // names count as equal. For example, with "Centro" in the list and "Centro" and "Sul"
            // selected, only "Sul" is added.
            private fun checkElemCanBeAdded(neighborhoodName: String?): Boolean {
                for (elem in editableListElements){
                    if (elem is NeighborhoodListItem)
                        if (neighborhoodName == elem.mNeighborhood.name)
                            return false
                }
                return true
            }
        }).show()
    }
}
