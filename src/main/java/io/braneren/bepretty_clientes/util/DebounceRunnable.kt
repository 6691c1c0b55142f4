/*
 * Passes its stored result to the callback when run; with a null callback, running does nothing.
 */
package io.braneren.bepretty_clientes.util

class DebounceRunnable<T>(private val result: T,
                          private val debounceCallback: DebounceCallback<T>?) : Runnable {
    override fun run() {
        debounceCallback?.onFinished(result)
    }
}
