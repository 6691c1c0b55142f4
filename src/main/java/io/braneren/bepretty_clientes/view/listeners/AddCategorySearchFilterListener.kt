/*
 * Opens a category selection dialog on click, then appends the chosen categories to a shared
 * editable filter list and tells the RecyclerView adapter to redraw. The dialog gets every element
 * after the first one. When it reports its selection, each category item is marked with type 1 and
 * kept only if no category with the same id is already in the list.
 */
package io.braneren.bepretty_clientes.view.listeners

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

import io.braneren.bepretty_clientes.models.Category
import io.braneren.bepretty_clientes.models.CategoryListItem
import io.braneren.bepretty_clientes.models.GenericListItem
import io.braneren.bepretty_clientes.view.dialogs.CategoryFilterSelectionDialog

class AddCategorySearchFilterListener(val context: Context,
                                      val editableListElements: MutableList<GenericListItem>,
                                      val mainCategorySelected: Category?,
                                      val filtersView: RecyclerView?): View.OnClickListener {
    override fun onClick(v: View?) {
        // The list must hold at least one element, because subList(1, size) throws on an empty
        // list.
        CategoryFilterSelectionDialog(context, editableListElements.subList(1, editableListElements.size),
                mainCategorySelected, true, object: CategoryFilterSelectionDialog.OnDoneListener {
            override fun done(selectedItems: List<GenericListItem>) {
                val listToAdd = mutableListOf<GenericListItem>()
                selectedItems.forEach {
                    if (it is CategoryListItem){
                        it.mType = 1
                        if (checkElemCanBeAdded(it.mCategory.id))
                            listToAdd.add(it)
                    }
                }
                // Checks run against the list before this batch is added, so two selected items
                // with the same id both pass.
                editableListElements.addAll(listToAdd)
                filtersView?.adapter?.notifyDataSetChanged()
            }

            // Returns false once any category item has an equal id. For example, with category 5
            // in the list and 5 and 7 selected, only 7 is added.
            private fun checkElemCanBeAdded(categoryID: Int?): Boolean {
                for (elem in editableListElements){
                    if (elem is CategoryListItem)
                        if (categoryID == elem.mCategory.id)
                            return false
                }
                return true
            }
        }).show()
    }
}
