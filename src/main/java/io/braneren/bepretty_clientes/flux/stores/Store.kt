/*
 * Contract for a store: each dispatched action arrives through handle.
 */
package io.braneren.bepretty_clientes.flux.stores

import io.braneren.bepretty_clientes.flux.actions.Action

interface Store {
    fun handle(action : Action)
}
