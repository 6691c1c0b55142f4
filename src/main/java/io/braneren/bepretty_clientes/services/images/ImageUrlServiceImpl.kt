/*
 * Turns a non-blank image URL into one that asks for sRGB color, WebP format and quality 50
 * through ImgixUrlBuilder; null or blank input is logged and yields null.
 */
package io.braneren.bepretty_clientes.services.images

import android.util.Log

class ImageUrlServiceImpl : ImageUrlService {

    val logTag = this::class.simpleName

    override fun getImageUrl(url: String?): String? {
        return if(!url.isNullOrBlank()) {
            return ImgixUrlBuilder(url)
                .setColorSpace("srgb")
                .setFormat("webp")
                .setQuality(50)
                .build()
        } else {
            Log.d(logTag, "Empty or null image url")
            null
        }
    }
}
