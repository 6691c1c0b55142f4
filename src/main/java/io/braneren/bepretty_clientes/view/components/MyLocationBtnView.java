/*
 * A small round location button made of a card and an image. Each constructor inflates
 * my_location_btn into this layout and binds the card and image views. setSelected then sets the
 * card colour and icon together: brand with the white icon when selected, or light grey with the
 * grey icon when not. The flag is kept only in this class, and isSelected reports it.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;

public class MyLocationBtnView extends LinearLayout {

    View mView;
    @BindView(R.id.plane_image) ImageView planeImageView;
    @BindView(R.id.user_location_card_view) CardView cardView;
    /**
     * Starts false, but the card and icon keep the colours from the layout until setSelected is
     * first called.
     */
    private boolean isSelected = false;

    public MyLocationBtnView(Context context) {
        super(context);
        init(context);
    }

    public MyLocationBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;

        if (isSelected) {
            cardView.setCardBackgroundColor(getResources().getColor(R.color.brand));
            planeImageView.setImageResource(R.drawable.location_white);
        } else {
            cardView.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
            planeImageView.setImageResource(R.drawable.location_grey);
        }
    }

    public MyLocationBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this. inflate attaches the layout's children to this view, and bind
     * must come after it, because plane_image and user_location_card_view only exist among those
     * children.
     */
    private void init(Context context){
        mView = inflate(getContext(), R.layout.my_location_btn, this);
        ButterKnife.bind(this);
    }

}
