/*
 * Contract for a form that validates itself and submits its values as a map, or null.
 */
package io.braneren.bepretty_clientes.view

interface FormView {
    fun validate(): Boolean
    fun submit(): Map<String, Any>?
}
