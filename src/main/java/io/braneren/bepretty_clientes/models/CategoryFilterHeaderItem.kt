/*
 * List header item whose one-argument constructor takes just a label, zeroing type and icon.
 */
package io.braneren.bepretty_clientes.models

class CategoryFilterHeaderItem(
        override var type: Int = 0,
        override var label: String,
        override var iconResource: Int = 0
): GenericListItem {

    constructor(label : String) : this(0, label)
}
