/*
 * Lets the presenter drive the screen without knowing the activity, passing messages as string
 * resource ids and handing on the venue with its options when an order starts.
 */
package io.braneren.bepretty_clientes.view

import android.content.Context

import io.braneren.bepretty_clientes.models.Product
import io.braneren.bepretty_clientes.models.Venue
import io.braneren.bepretty_clientes.models.VenueOptions

/**
 * The product detail screen, as ProductDetailPresenter drives it.
 */
interface ProductDetailView {
    fun getContext(): Context
    fun showLoading()
    fun showMessage(messageId: Int)
    fun renderProduct(product: Product, venue: Venue)
    fun finish()
    fun startProductOrder(venue: Venue, venueOptions: VenueOptions)
}
