/*
 * List helpers that pull category ids or neighborhood names out of a mixed item list, and join two
 * lists.
 */
package io.braneren.bepretty_clientes

import io.braneren.bepretty_clientes.models.CategoryListItem
import io.braneren.bepretty_clientes.models.GenericListItem
import io.braneren.bepretty_clientes.models.NeighborhoodListItem

/************************************************************
 Extensions
 ************************************************************/

fun List<GenericListItem>.getCategoryIds() : List<Int> {
    // Items of other kinds, and category items whose mCategory is null, are dropped, so the result
    // can be shorter than the input.
    return filterIsInstance<CategoryListItem>().filter { it.mCategory != null }.map { it.mCategory!!.id }
}

fun List<GenericListItem>.getNeighborhoodNames() : List<String> {
    return filterIsInstance<NeighborhoodListItem>().filter { it.mNeighborhood != null }.map { it.mNeighborhood!!.name }
}

fun<T>  List<T>.concat(otherList : List<T> ) : List<T> {
    // Works on a copy, so neither this list nor otherList is changed.
    val mutableList = this.toMutableList()
    mutableList.addAll(otherList)
    return mutableList.toList()
}
