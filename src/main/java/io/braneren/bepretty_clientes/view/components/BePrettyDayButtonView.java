/*
 * Square button built on the Titillium button that switches between two looks: selected, with a
 * filled background and the category's colour as text, and unselected, with a transparent
 * background and white text. Callers set the look through setSelectedState. The constructors apply
 * neither look, so until that first call the layout decides how the button looks.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.util.Libcomun;

public class BePrettyDayButtonView extends BePrettyButtonView {
    private boolean selectedState = false;
    private Context context;

    public BePrettyDayButtonView(Context context) {
        super(context);
        this.context = context;
    }

    public BePrettyDayButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BePrettyDayButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setSelectedState(Category category, Boolean newSelectedState) {
        selectedState = newSelectedState;

        // setBackground needs API 16 (JELLY_BEAN), so older devices get the same drawables through
        // setBackgroundResource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (selectedState) {
                setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_str_white_bg_soft_crn, null));
                // Color.parseColor throws IllegalArgumentException if the category colour string
                // is not in a format it accepts, such as "#RRGGBB".
                setTextColor(Color.parseColor(Libcomun.getCategoryColor(context, category)));
            } else {
                setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_str_trans_bg_soft_crn, null));
                setTextColor(ResourcesCompat.getColorStateList(getResources(), R.color.white, null));
            }
        } else {
            if (selectedState) {
                setBackgroundResource(R.drawable.white_str_white_bg_soft_crn);
                setTextColor(Color.parseColor(Libcomun.getCategoryColor(context, category)));
            } else {
                setBackgroundResource(R.drawable.white_str_trans_bg_soft_crn);
                setTextColor(ResourcesCompat.getColorStateList(getResources(), R.color.white, null));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height is forced to the measured width, so a width of 120 px gives a 120 by 120
        // button whatever height the parent offered.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
