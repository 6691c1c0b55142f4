/*
 * Radio button whose font is always Titillium Web: semi-bold when the style is exactly BOLD,
 * regular otherwise. Every constructor starts it on regular.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import io.braneren.bepretty_clientes.util.FontUtils;

public class BePrettyRadioButton extends RadioButton {

    public BePrettyRadioButton(Context context) {
        super(context);
        setTypeface(null, Typeface.NORMAL);
    }

    public BePrettyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(null, Typeface.NORMAL);
    }

    public BePrettyRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {

        // Both faces are fetched through FontUtils on every call, even though only one is used.
        Typeface fontRegular = FontUtils.getTypeFace(getContext(), "fonts/TitilliumWeb-Regular.ttf");
        Typeface fontSemiBold = FontUtils.getTypeFace(getContext(), "fonts/TitilliumWeb-SemiBold.ttf");

        // BOLD_ITALIC (3) is not equal to BOLD (1), so a bold-italic request gets the regular
        // face.
        if (style == Typeface.BOLD) {
            super.setTypeface(fontSemiBold);
        } else {
            super.setTypeface(fontRegular);
        }
    }
}
