/*
 * Body holding a street address and optional notes. The builder takes both when it is constructed
 * and copies them into a new request on each call.
 */
package io.braneren.bepretty_clientes.models.requestBuilders

import java.io.Serializable

data class ShippingAddressRequest(var street_address: String, var notes: String? = null): Serializable {

    class ShippingAddressRequestBuilder(var nestedStreetName: String, var nestedNotes: String? = null) {
        fun createShippingRequest(): ShippingAddressRequest {
            return ShippingAddressRequest(
                    street_address = nestedStreetName,
                    notes = nestedNotes
            )
        }
    }
}
