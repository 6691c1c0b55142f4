/*
 * A text span that measures and draws its text with a font loaded from an asset path, sharing
 * loaded fonts through a static cache keyed by that path.
 */
package io.braneren.bepretty_clientes.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

public class TypefaceSpan extends MetricAffectingSpan {

  /** An <code>LruCache</code> for previously loaded typefaces. */
  private static LruCache<String, Typeface> sTypefaceCache =
          new LruCache<String, Typeface>(12);

  private Typeface mTypeface;

  /**
   * Loads the {@link Typeface} from the assets, reusing a cached one when available.
   */
  public TypefaceSpan(Context context, String typefaceName) {
    // The cache holds up to 12 fonts across all spans; a miss loads the asset once and stores it
    // for later spans.
    mTypeface = sTypefaceCache.get(typefaceName);

    if (mTypeface == null) {
      mTypeface = Typeface.createFromAsset(context.getApplicationContext()
              .getAssets(), String.format("%s", typefaceName));

      // Cache the loaded Typeface
      sTypefaceCache.put(typefaceName, mTypeface);
    }
  }

  @Override
  public void updateMeasureState(TextPaint p) {
    p.setTypeface(mTypeface);

    // Measuring and drawing get the same font and subpixel flag, so measured widths match the
    // drawn text.
    p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
  }

  @Override
  public void updateDrawState(TextPaint tp) {
    tp.setTypeface(mTypeface);

    tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
  }
}
