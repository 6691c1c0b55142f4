/*
 * Draws a round button from a layout whose container background carries a coloured stroke and
 * whose image holds the icon. Construction inflates and binds the layout, then applies the
 * buttonIcon and buttonColor XML attributes. setColor recolours the stroke and the icon together,
 * and click listeners go to the inner main layout.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.materialviewpager.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.interfaces.ColouredWidget;

/**
 * Button that is always drawn as a circle, with an icon and a coloured stroke.
 */
public class CircularButton extends RelativeLayout implements ColouredWidget {

    View mView;
    @BindView(R.id.button_image)
    ImageView buttonImage;
    @BindView(R.id.main_layout)
    ViewGroup mainLayout;
    @BindView(R.id.button_container)
    ViewGroup containerLayout;

    public CircularButton(Context context) {
        super(context);
        init(context, null);
    }

    public CircularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircularButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * With attrs null, as in the one-argument constructor, no icon is set and the default grey
     * colour applies.
     */
    private void init(Context context, AttributeSet attrs) {
        // set up layout
        mView = inflate(getContext(), R.layout.circular_button, this);
        ButterKnife.bind(this, mView);
        // xml attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                new int[]{R.attr.buttonIcon,
                        R.attr.buttonColor});
        // Indexes 0 and 1 follow the order of the attribute array passed above, buttonIcon then
        // buttonColor.
        Drawable image = typedArray.getDrawable(0);
        buttonImage.setImageDrawable(image);
        // Falls back to light_grey_label when buttonColor is absent.
        int textColor = typedArray.getColor(1, ContextCompat.getColor(getContext(), R.color.light_grey_label));
        setColor(textColor);
        // Recycled only after both values are read, since a TypedArray must not be read after
        // recycle.
        typedArray.recycle(); // release the TypedArray so that it can be reused.
    }

    @Override
    public void setColor(int color) {
        // Stroke and icon tint change only when the container's background is a GradientDrawable;
        // with any other background the call does nothing at all.
        Drawable gradientDrawable = containerLayout.getBackground();
        if(gradientDrawable instanceof GradientDrawable){
            ((GradientDrawable) gradientDrawable).setStroke((int) Utils.dpToPx(1,getContext()),color);
            buttonImage.setColorFilter(color);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is set on the inner main layout, so clicks landing on main_layout trigger
        // it, not the outer RelativeLayout.
        mainLayout.setOnClickListener(listener);
    }
}
