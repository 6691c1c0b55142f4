/*
 * Callback pair for an updated value, or a failure with only a message.
 */
package io.braneren.bepretty_clientes.repositories.listeners;

public interface DataUpdatedListener<T> {
    void onUpdate(T data);

    void onFail(String message);
}
