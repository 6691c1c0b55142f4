/*
 * Inflates a shipping address row with a street label, a circular check box and an underline, and
 * works as a widget that can be selected. A tap on the clickable child selects the row only if it
 * is not already selected; select updates the framework flag, the stored flag and the styling,
 * then passes this button to the select listener. unSelect only resets the styling and flags, and
 * does not notify anyone.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.ShippingAddress;
import io.braneren.bepretty_clientes.view.components.interfaces.CheckBoxWidget;

public class ShippingAddressButton extends RelativeLayout implements CheckBoxWidget {

    TextView streetName;
    CircularCheckBox checkbox;
    View clickableComponent;
    View underline;
    /**
     * The flag that isSelected returns; setButtonSelected keeps it in step with the underline and
     * the check box.
     */
    boolean isSelected;

    ShippingAddress shippingAddress;

    View mView;

    OnSelectListener onSelectListener;

    public ShippingAddressButton(Context context) {
        super(context);
        init();
    }

    public ShippingAddressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShippingAddressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mView = inflate(getContext(), R.layout.shipping_address_selection_button, this);
        ButterKnife.bind(this, mView);

        // Runs after binding, because checkbox is null until ButterKnife has assigned it.
        checkbox.setDrawableSelected(R.drawable.red_circle);

        clickableComponent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelected()) {
                    select();
                }
            }
        });
    }

    @Override
    public void select() {
        // Sets the framework selected state and the stored flag, underline and check box.
        setSelected(true);
        setButtonSelected(true);
        // The listener is called after the styling is applied, so inside onSelect isSelected()
        // already returns true.
        if (onSelectListener != null) {
            onSelectListener.onSelect(this);
        }
    }

    /**
     * The argument must not be null, since it is unboxed when it is stored and again when it is
     * tested.
     */
    public void setButtonSelected(Boolean selected) {
        isSelected = selected;
        if (selected) {
            underline.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.brand));
            checkbox.select();
        } else {
            underline.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_grey_label));
            checkbox.unSelect();
        }
    }

    @Override
    public void unSelect() {
        setSelected(false);
        setButtonSelected(false);
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    /**
     * Dereferences the address, so a null argument throws; the button keeps the object for
     * getShippingAddress.
     */
    public void setShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
        streetName.setText(shippingAddress.getStreetAddress());
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    /**
     * Overridden to do nothing, so listeners set on this row are not stored. Tap handling uses the
     * listener that init sets on clickableComponent, which is a different view.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {

    }

    public interface OnSelectListener {
        void onSelect(ShippingAddressButton shippingAddressButton);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
