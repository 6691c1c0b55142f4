/*
 * Shared shape for list rows: a type, a text label and an icon resource id.
 */
package io.braneren.bepretty_clientes.models

import java.io.Serializable

interface GenericListItem: Serializable {
    var type: Int
    var label: String
    var iconResource: Int
}
