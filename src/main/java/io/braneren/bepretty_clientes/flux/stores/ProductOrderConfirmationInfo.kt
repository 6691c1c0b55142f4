/*
 * Immutable holder of a product variant's details, its quantity and a venue's name and address;
 * only the image may be null.
 */
package io.braneren.bepretty_clientes.flux.stores

class ProductOrderConfirmationInfo(
    val productVariantName: String,
    val productVariantDescription: String,
    val productVariantImage: String?,
    val productVariantQuantity: Int,
    val venueName: String,
    val venueAddress: String
)
