package io.braneren.bepretty_clientes.flux

import io.braneren.bepretty_clientes.flux.actions.Action
import io.braneren.bepretty_clientes.flux.stores.Store
import io.braneren.bepretty_clientes.registry.initStoreRegistry

/**
 * The dispatcher.
 */
object Dispatcher {
    /**
     * Stores receive actions in the order they subscribed; there is no way to unsubscribe.
     */
    private val stores: MutableList<Store> = mutableListOf()

    init {
        // Runs once on first use of the object, so the registry can subscribe its stores before
        // any dispatch reaches them.
        initStoreRegistry()
    }

    /**
     * Dispatches an action to all subscribed stores.
     *
     * @param action The action to dispatch.
     */
    fun dispatch(action: Action) {
        // Runs synchronously on the calling thread; a store that throws stops delivery to the
        // stores after it.
        for (s in stores) s.handle(action)
    }

    /**
     * Subscribes a store to events.
     *
     * @param s The store to subscribe.
     */
    fun subscribe(s: Store) {
        stores.add(s)
    }
}
