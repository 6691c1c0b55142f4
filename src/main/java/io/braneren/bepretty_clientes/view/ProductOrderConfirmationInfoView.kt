/*
 * Contract for a screen that draws a product order's confirmation details together with the
 * venue's options.
 */
package io.braneren.bepretty_clientes.view

import io.braneren.bepretty_clientes.flux.stores.ProductOrderConfirmationInfo
import io.braneren.bepretty_clientes.models.VenueOptions

interface ProductOrderConfirmationInfoView {
    fun render(productVariant: ProductOrderConfirmationInfo, venueOptions: VenueOptions)
}
