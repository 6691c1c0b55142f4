/*
 * Gathers the app's stores into one list, in the fixed order written below, for callers that need
 * to go through all of them.
 */
package io.braneren.bepretty_clientes.registry

import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationInfoStore
import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationStore
import io.braneren.bepretty_clientes.flux.stores.PaymentSelectionStore
import io.braneren.bepretty_clientes.flux.stores.PaymentStore
import io.braneren.bepretty_clientes.flux.stores.ProductOrderConfirmationInfoStore
import io.braneren.bepretty_clientes.flux.stores.ProductOrderConfirmationStore
import io.braneren.bepretty_clientes.flux.stores.RewardDetailStore
import io.braneren.bepretty_clientes.flux.stores.RewardsStore
import io.braneren.bepretty_clientes.flux.stores.Store

fun initStoreRegistry() : List<Store> {
    // Each call builds a new list, but it holds the same store instances every time, since they
    // are referenced by name.
    return listOf(
        RewardDetailStore,
        RewardsStore,
        BookingConfirmationStore,
        BookingConfirmationInfoStore,
        PaymentSelectionStore,
        PaymentStore,
        ProductOrderConfirmationInfoStore,
        ProductOrderConfirmationStore)
}
