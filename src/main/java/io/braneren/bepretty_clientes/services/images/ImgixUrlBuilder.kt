/*
 * Appends one image query parameter per setter call to a parsed Uri builder, in call order and
 * after any query the input already had; calling a setter twice adds a second copy. With srgb,
 * webp and 50, a.jpg becomes a.jpg?cs=srgb&fm=webp&q=50.
 */
package io.braneren.bepretty_clientes.services.images

import android.net.Uri

class ImgixUrlBuilder(url: String): ImageUrlBuilder {

    private val imageUri = Uri.parse(url).buildUpon()

    override fun setColorSpace(colorSpace: String): ImageUrlBuilder {
        imageUri.appendQueryParameter("cs", colorSpace)
        return this
    }

    override fun setFormat(format: String): ImageUrlBuilder {
        imageUri.appendQueryParameter("fm", format)
        return this
    }

    override fun setQuality(percentage: Short): ImageUrlBuilder {
        // Bounds are inclusive, so 0 and 100 pass; any other value throws before the URL is
        // changed.
        if(percentage > 100 || percentage < 0){
            throw RuntimeException("Invalid percentage `$percentage` outside [0,100]")
        }
        imageUri.appendQueryParameter("q", percentage.toString())
        return this
    }

    override fun build(): String = imageUri.build().toString()
}
