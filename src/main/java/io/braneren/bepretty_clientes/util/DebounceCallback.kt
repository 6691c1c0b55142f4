/*
 * Receives the value that a DebounceRunnable carries once it runs.
 */
package io.braneren.bepretty_clientes.util

interface DebounceCallback<T> {
    fun onFinished(result: T)
}
