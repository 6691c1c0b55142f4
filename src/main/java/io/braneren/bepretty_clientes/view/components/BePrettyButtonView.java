/*
 * Button that swaps any requested typeface for Titillium Web, ignoring the typeface passed in:
 * semi-bold when the style is exactly BOLD, regular otherwise.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class BePrettyButtonView extends AppCompatButton {

    public BePrettyButtonView(Context context) {
        super(context);
    }

    public BePrettyButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BePrettyButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // In the layout editor the call is dropped entirely, so the default font stays.
        if (!isInEditMode()) {
            // Both fonts are read from assets on every call, even though only one of them is used.
            Typeface fontRegular = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Regular.ttf");
            Typeface fontSemiBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-SemiBold.ttf");

            if (style == Typeface.BOLD) {
                super.setTypeface(fontSemiBold);
            } else {
                super.setTypeface(fontRegular);
            }
        }
    }
}
