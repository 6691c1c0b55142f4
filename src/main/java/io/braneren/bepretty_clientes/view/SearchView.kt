/*
 * Contract for search results that apply a nullable list diff and are told when a search begins
 * and ends.
 */
package io.braneren.bepretty_clientes.view

import android.support.v7.util.DiffUtil

interface SearchView {
    fun update(diff: DiffUtil.DiffResult?)
    fun searchBegin()
    fun searchEnd()
}
