/*
 * String markers shared by code that tracks whether an asynchronous operation is loading or done.
 */
package io.braneren.bepretty_clientes.flux

val ASYNC_STATE_LOADING = "async_state_loading"
val ASYNC_STATE_DONE = "async_state_done"
