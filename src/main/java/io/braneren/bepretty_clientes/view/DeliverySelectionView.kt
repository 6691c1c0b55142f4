/*
 * Contract for a delivery picker that is told which of two delivery methods are allowed and which
 * one is selected.
 */
package io.braneren.bepretty_clientes.view

import io.braneren.bepretty_clientes.application.DeliveryMethod

interface DeliverySelectionView {
    fun setDeliveryMethodOptions(
        allowDeliveryAtLocation: Boolean,
        allowPickUpDeliveriesAtVenue: Boolean
    )

    fun setDeliveryMethod(deliveryMethod: DeliveryMethod)
}
