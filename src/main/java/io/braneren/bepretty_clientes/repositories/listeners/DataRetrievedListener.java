/*
 * Callback pair for a retrieved value, or a failure carrying the whole RestError.
 */
package io.braneren.bepretty_clientes.repositories.listeners;

import io.braneren.bepretty_clientes.network.RestError;

public interface DataRetrievedListener<T> {
    void onDataRetrieved(T data);

    void onFail(RestError error);
}
