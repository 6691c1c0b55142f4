package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.interfaces.CheckBoxWidget;

/**
 * CircularCheckBox implements a Button to behave like a check box but with a more customizable
 * view. This class takes a drawable that will be used in the position of the appearance of the
 * default check mark, that is useful if you want to have other icon than the default.
 *
 */
public class CircularCheckBox extends CircularButton implements CheckBoxWidget {

    int drawableSelected;
    boolean mSelected;

    public CircularCheckBox(Context context) {
        super(context);
        init();
    }

    public CircularCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public CircularCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after CircularButton.init, so the unselected look replaces the icon and colour that
     * came from the XML attributes.
     */
    private void init() {
        unSelect();
        // -1 marks "no custom drawable"; select then falls back to the done check mark.
        drawableSelected = -1; // to let a default value
    }

    @Override
    public void select() {
        mSelected = true;
        // Selecting swaps in the selected icon and brand colour. Unselecting clears the icon
        // entirely.
        buttonImage.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableSelected == -1 ? R.drawable.ic_done_black_24dp : drawableSelected));
        setColor(ContextCompat.getColor(getContext(), R.color.brand));
    }

    @Override
    public void unSelect() {
        mSelected = false;
        buttonImage.setImageDrawable(null);
        setColor(ContextCompat.getColor(getContext(), R.color.light_grey_label));
    }

    /**
     * Returns this view's own flag instead of the View selected state.
     */
    @Override
    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Turning off clickability keeps the hidden box from taking clicks.
     */
    @Override
    public void hide(){
        setClickable(false);
        setVisibility(GONE);
    }

    @Override
    public void show(){
        setClickable(true);
        setVisibility(VISIBLE);
    }

    public void setDrawableSelected(int drawableSelected) {
        this.drawableSelected = drawableSelected;
    }
}
