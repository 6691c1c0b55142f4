/*
 * A bordered button built from a layout: init inflates it, binds the label and container, and sets
 * the label from the custom text attribute. Click listeners are handed to the inner container
 * rather than to this view, so taps handled by that container reach the caller's listener.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;

public class RedBorderButton extends RelativeLayout{

    View mView;

    @BindView(R.id.button_text) TextView mButtonText;
    @BindView(R.id.container) RelativeLayout mContainer;

    /**
     * This constructor runs init without attributes, so the label starts empty.
     */
    public RedBorderButton(final Context context){
        super(context);
        init(context, null);
    }

    public RedBorderButton(final Context context, final AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }

    public RedBorderButton(final Context context, final AttributeSet attrs, final int defStyle){
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        mView = inflate(getContext(), R.layout.red_border_button, this);
        ButterKnife.bind(this, mView);

        // Requests only R.attr.text. Index 0 in the returned TypedArray matches position 0 in this
        // one-element array.
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                new int[] {
                        R.attr.text
                });

        String labelText = a.getString(0);

        mButtonText.setText(labelText);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Overridden so callers attach to the container. A listener set this way is never
        // registered on the RedBorderButton itself.
        mContainer.setOnClickListener(listener);
    }

}
