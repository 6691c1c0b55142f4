/*
 * Maps a possibly null source image URL to a delivered URL, or null.
 */
package io.braneren.bepretty_clientes.services.images

interface ImageUrlService {
    fun getImageUrl(url: String?): String?
}
