/*
 * Action bundling product order confirmation info with venue options, both delivered together
 * under LOAD_PRODUCT_ORDER_CONFIRMATION_INFO.
 */
package io.braneren.bepretty_clientes.flux.actions

import io.braneren.bepretty_clientes.flux.stores.ProductOrderConfirmationInfo
import io.braneren.bepretty_clientes.models.VenueOptions

class LoadProductOrderConfirmationInfo (val productOrderConfirmationInfo: ProductOrderConfirmationInfo, val venueOptions: VenueOptions ) : Action(LOAD_PRODUCT_ORDER_CONFIRMATION_INFO)
