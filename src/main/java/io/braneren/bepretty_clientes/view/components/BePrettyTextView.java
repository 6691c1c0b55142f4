/*
 * Text view that maps typeface requests onto Titillium Web, ignoring the typeface passed in:
 * semi-bold for a style of exactly BOLD, regular otherwise. Each constructor starts it on regular.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import io.braneren.bepretty_clientes.util.FontUtils;

public class BePrettyTextView extends TextView {

    public BePrettyTextView(Context context) {
        super(context);
        setTypeface(null, Typeface.NORMAL);
    }

    public BePrettyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(null, Typeface.NORMAL);
    }

    public BePrettyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {

        // Both faces come from FontUtils on every call, so each style change does two lookups.
        Typeface fontRegular = FontUtils.getTypeFace(getContext(), "fonts/TitilliumWeb-Regular.ttf");
        Typeface fontSemiBold = FontUtils.getTypeFace(getContext(), "fonts/TitilliumWeb-SemiBold.ttf");

        if (style == Typeface.BOLD) {
            super.setTypeface(fontSemiBold);
        } else {
            super.setTypeface(fontRegular);
        }
    }
}
