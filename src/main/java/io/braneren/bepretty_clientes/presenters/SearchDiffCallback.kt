/*
 * Tells DiffUtil how two snapshots of search results differ, with null entries allowed, as the
 * search list uses a trailing null as its load-more marker.
 */
package io.braneren.bepretty_clientes.presenters

import android.support.v7.util.DiffUtil
import io.braneren.bepretty_clientes.models.SearchObject

class SearchDiffCallback(val oldSearchObjects: List<SearchObject?>,
                         val newSearchObjects: List<SearchObject?>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldSearchObjects.size

    override fun getNewListSize(): Int = newSearchObjects.size

    /**
     * Equal entries, including two nulls, match at once; otherwise they match when their ids are
     * equal.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldSearchObjects[oldItemPosition] != newSearchObjects[newItemPosition]) {
            return oldSearchObjects[oldItemPosition]?.id == newSearchObjects[newItemPosition]?.id
        }
        return true
    }

    /**
     * Contents count as the same whenever the items do, so a changed item with an unchanged id
     * gets no change notice.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areItemsTheSame(oldItemPosition, newItemPosition)
    }

}
