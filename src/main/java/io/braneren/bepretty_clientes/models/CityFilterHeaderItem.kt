/*
 * Header list item defaulting to label "Barrio" with type and icon 0.
 */
package io.braneren.bepretty_clientes.models

class CityFilterHeaderItem(
        override var type: Int = 0,
        override var label: String = "Barrio",
        override var iconResource: Int = 0
): GenericListItem
