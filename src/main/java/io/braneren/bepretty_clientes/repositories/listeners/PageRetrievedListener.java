/*
 * Single-method callback that receives a retrieved Page of items of type T.
 */
package io.braneren.bepretty_clientes.repositories.listeners;

import io.braneren.bepretty_clientes.network.Page;

public interface PageRetrievedListener<T> {
    void onPageRetrieved(Page<T> page);
}
