/*
 * A Button styled as a disclosure row. Its text is aligned left and centered vertically, its
 * background is the theme's selectableItemBackground, a red chevron sits on the right, its font is
 * loaded from assets and its text is blue. Both constructors apply the same styling through init.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import io.braneren.bepretty_clientes.R;

public class DisclosureButton extends Button {

    public DisclosureButton(Context context) {
        super(context);
        init(context);
    }

    public DisclosureButton(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        TypedValue outValue = new TypedValue();
        // resolveRefs is true, so resourceId holds the drawable that the theme attribute finally
        // points to.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        setBackgroundResource(outValue.resourceId);

        // The cast requires chevron_red to load as a BitmapDrawable; any other drawable type
        // throws a ClassCastException here.
        BitmapDrawable chevron = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.chevron_red);
        // The chevron is scaled to a fixed 23 x 35 pixels, without filtering and regardless of
        // screen density.
        chevron = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(chevron.getBitmap(), 23, 35, false));
        setCompoundDrawablesWithIntrinsicBounds(null, null, chevron, null);
        // The font is loaded from assets again for each instance, so the asset path must exist in
        // the app's assets.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-SemiBold.ttf"));
        setTextColor(ContextCompat.getColor(context, R.color.label_blue));
    }
}
