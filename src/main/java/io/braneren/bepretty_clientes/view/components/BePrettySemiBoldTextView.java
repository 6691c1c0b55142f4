/*
 * Text view that always renders in Titillium Web SemiBold, because setTypeface ignores its
 * arguments. The constructors pass BOLD, but any style gives the same face.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import io.braneren.bepretty_clientes.util.FontUtils;

public class BePrettySemiBoldTextView extends AppCompatTextView {

    public BePrettySemiBoldTextView(Context context) {
        super(context);
        setTypeface(null, Typeface.BOLD);
    }

    public BePrettySemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(null, Typeface.BOLD);
    }

    public BePrettySemiBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(null, Typeface.BOLD);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {

        // A later call such as setTypeface(null, Typeface.NORMAL) still gives semi-bold, so this
        // view cannot be switched to another weight.
        Typeface fontSemiBold = FontUtils.getTypeFace(getContext(), "fonts/TitilliumWeb-SemiBold.ttf");
        super.setTypeface(fontSemiBold);
    }
}
