package io.braneren.bepretty_clientes.util

import android.content.Context
import android.graphics.Typeface

import java.util.LinkedHashMap

class FontUtils {
    companion object {
        /**
         * Shared across the process and never evicted, so each asset is loaded at most once.
         */
        private val typefaceCache = LinkedHashMap<String, Typeface>()

        /**
         * Returns a TypeFace and maintain a cache to avoid preloading the fonts.
         * @param ctx the context using the font
         * @param typefaceName The name of the font (ex: "suigeneric.ttf")
         * @return the cached or newly loaded typeface
         */
        @JvmStatic
        fun getTypeFace(ctx: Context, typefaceName: String): Typeface = typefaceCache
            .getOrElse(typefaceName,{
                // The first call for a name reads the asset; later calls return the same Typeface
                // instance regardless of context.
                val newTypeface = Typeface.createFromAsset(ctx.assets, typefaceName)
                typefaceCache[typefaceName] = newTypeface
                newTypeface
            })
    }
}
