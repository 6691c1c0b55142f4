/*
 * Callback pair for a fetched value, or a failure with a message and an integer reason.
 */
package io.braneren.bepretty_clientes.repositories.listeners;

public interface DataFetchedListener<T> {
    void onDataRetrieved(T data);

    void onFail(String message, int reason);
}
