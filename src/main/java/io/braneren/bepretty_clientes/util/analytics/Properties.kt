package io.braneren.bepretty_clientes.util.analytics

import java.io.Serializable
import java.util.HashMap

/**
 * HashMap<String, Serializable> created to make it easier to create maps with Analytic Events
 */
class Properties : HashMap<String, Serializable>(){
    /**
     * Null values are skipped rather than stored, keeping the chain unbroken.
     */
    fun putValue(k: String, v: Serializable?): Properties{
        if(v == null) return this
        put(k, v)
        return this
    }
}
