/*
 * Serializable named event with a mutable data map; putValue ignores null values and returns the
 * event for chaining, while putMap copies entries in bulk.
 */
package io.braneren.bepretty_clientes.util.analytics.services

import java.io.Serializable

class CustomerIOEvent(val name: String): Serializable {
    val data = mutableMapOf<String, Serializable>()

    fun putValue(k: String, v: Serializable?) : CustomerIOEvent {
        v ?: return this
        this.data[k] = v
        return this
    }

    fun putMap(map: Map<String, Serializable>) {
        data.putAll(map)
    }
}
