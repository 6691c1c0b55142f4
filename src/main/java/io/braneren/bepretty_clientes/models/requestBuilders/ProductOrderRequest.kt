/*
 * Models an order for a product variant, with its buyer and an optional delivery, as a
 * serializable data class whose nested Buyer and SimpleDelivery are serializable too. The builder
 * assembles a request from plain buyer fields.
 */
package io.braneren.bepretty_clientes.models.requestBuilders

import io.braneren.bepretty_clientes.models.ProductVariant
import io.braneren.bepretty_clientes.models.ShippingAddress
import java.io.Serializable

data class ProductOrderRequest(
        var productOrderId : Int? = null,
        var product_variant: ProductVariant,
        var quantity: Int,
        var buyer: Buyer,
        var delivery: SimpleDelivery? = null): Serializable {

    data class Buyer(
            var id: Int,
            var phone: String?,
            var email: String): Serializable

    data class SimpleDelivery(
            var method: String,
            var shipping_address: ShippingAddress? = null): Serializable

    class ProductOrderRequestBuilder {

        var nestedId : Int? = null

        fun setId(nestedId: Int?): ProductOrderRequestBuilder {
            this.nestedId = nestedId
            return this
        }

        fun createProductOrderRequest(productVariant: ProductVariant, quantity: Int,
                                      buyerId: Int, buyerEmail: String, buyerPhone: String?): ProductOrderRequest {
            // Buyer takes the phone before the email, the reverse of this method's parameter
            // order.
            val buyer = Buyer(buyerId, buyerPhone, buyerEmail)
            // Passes null as productOrderId and leaves delivery at its null default; delivery can
            // be set afterwards through its var property.
            return ProductOrderRequest(null, productVariant, quantity, buyer)
        }
    }
}
