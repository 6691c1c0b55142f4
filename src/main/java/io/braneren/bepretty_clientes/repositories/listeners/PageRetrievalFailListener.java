/*
 * Single-method callback that reports a failed page request with its RestError.
 */
package io.braneren.bepretty_clientes.repositories.listeners;

import io.braneren.bepretty_clientes.network.RestError;

public interface PageRetrievalFailListener {
    void onFail(RestError error);
}
