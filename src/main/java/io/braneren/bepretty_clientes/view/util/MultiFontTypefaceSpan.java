/*
 * A TypefaceSpan that ignores its family name for rendering and sets a given Typeface object on
 * the paint for both measuring and drawing.
 */
package io.braneren.bepretty_clientes.view.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that draws its text in the given typeface, so one text can mix fonts.
 */
public class MultiFontTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public MultiFontTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Setting it in both draw and measure keeps the laid-out widths matching the glyphs that
        // are drawn.
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
