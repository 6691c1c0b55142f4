/*
 * Edit text that replaces any requested typeface with Titillium Web, ignoring the typeface passed
 * in: semi-bold for BOLD and regular for every other style.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class BePrettyEditTextView extends EditText {

    public BePrettyEditTextView(Context context) {
        super(context);
    }

    public BePrettyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the regular font at construction. The context-only constructor above does not
        // make this call.
        setTypeface(null, Typeface.NORMAL);
    }

    public BePrettyEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The fonts are loaded straight from assets on each call, not through FontUtils, and there
        // is no layout-editor check.
        Typeface fontRegular = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Regular.ttf");
        Typeface fontSemiBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-SemiBold.ttf");

        if (style == Typeface.BOLD) {
            super.setTypeface(fontSemiBold);
        } else {
            super.setTypeface(fontRegular);
        }
    }
}
