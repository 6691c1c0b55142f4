/*
 * Contract for a view that can be told to disconnect.
 */
package io.braneren.bepretty_clientes.view

interface ContainerView {
    fun disconnect()
}
