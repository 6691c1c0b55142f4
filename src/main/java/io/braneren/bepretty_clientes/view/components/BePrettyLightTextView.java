/*
 * Text view that always renders in Titillium Web Light: setTypeface ignores both the typeface and
 * the style, so even BOLD requests come out light. Every constructor applies the font once.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import io.braneren.bepretty_clientes.util.FontUtils;

public class BePrettyLightTextView extends TextView {

    public BePrettyLightTextView(Context context) {
        super(context);
        setTypeface(null, Typeface.NORMAL);
    }

    public BePrettyLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(null, Typeface.NORMAL);
    }

    public BePrettyLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {

        // The font is fetched through FontUtils by its asset path, as in the other text views
        // here.
        Typeface titilliumLight = FontUtils.getTypeFace(getContext(), "fonts/TitilliumWeb-Light.ttf");
        super.setTypeface(titilliumLight);
    }
}
