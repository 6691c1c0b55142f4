/*
 * Text view drawn in the font loaded from fonts/Bodoni.ttc. The two-argument setTypeface ignores
 * its typeface and style and loads that font through FontUtils, and each constructor calls it once
 * so the font applies from creation.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import io.braneren.bepretty_clientes.util.FontUtils;

public class TitleFontTextView extends TextView {

    public TitleFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(null, Typeface.NORMAL);
    }

    public TitleFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(null, Typeface.NORMAL);
    }

    public TitleFontTextView(Context context) {
        super(context);
        setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The single-argument overload called here is not overridden, so this does not recurse.
        super.setTypeface(FontUtils.getTypeFace(getContext(), "fonts/Bodoni.ttc"));
    }

}
