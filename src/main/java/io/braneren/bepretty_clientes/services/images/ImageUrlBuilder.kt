/*
 * Chainable contract: each setter returns the builder, and build returns the final URL string.
 */
package io.braneren.bepretty_clientes.services.images

interface ImageUrlBuilder {
    fun setColorSpace(colorSpace: String): ImageUrlBuilder
    fun setFormat(format: String): ImageUrlBuilder
    fun setQuality(percentage: Short): ImageUrlBuilder
    fun build(): String
}
