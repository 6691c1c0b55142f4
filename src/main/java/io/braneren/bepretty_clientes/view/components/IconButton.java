/*
 * Compound button that inflates its own layout and binds an image, a caption and a clickable
 * child. It fills them from XML attributes for the icon, the text and the text color. Clicks set
 * through setOnClickListener go to the inner clickable child, not to this layout.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;

public class IconButton extends RelativeLayout {

    @BindView(R.id.clickable_component)
    View clickableComponent;
    @BindView(R.id.button_image)
    ImageView buttonImage;
    @BindView(R.id.button_text)
    TextView buttonText;


    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Does nothing while the caption is unbound, as with the one-argument constructor, which never
     * runs init.
     */
    public void setText(int textRes){
        if (buttonText != null) {
            buttonText.setText(textRes);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        mView = inflate(getContext(), R.layout.booking_action_button, this);

        ButterKnife.bind(this, mView);

        // Load attributes: icon, text and text color
        final TypedArray a = context.obtainStyledAttributes(
                attrs, new int[]{R.attr.buttonIcon, R.attr.text, android.R.attr.textColor});

        // Icon
        int leftIconResId = a.getResourceId(0, -1);
        Drawable leftIcon = a.getDrawable(0);

        // Button caption
        String businessHour = a.getString(1);
        // Color
        int color = a.getColor(2,
                ContextCompat.getColor(getContext(), R.color.brand));

        // The drawable, string and color have already been read out, so the array can be recycled
        // before they are applied.
        a.recycle();

        // Set data retrieved from attributes
        buttonImage.setImageDrawable(leftIcon);
        buttonText.setText(businessHour);
        buttonText.setTextColor(color);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Has no effect before binding.
        if (clickableComponent != null) clickableComponent.setOnClickListener(listener);
    }

    /**
     * Holds the value returned by inflate with this as the root, which is this layout itself.
     */
    View mView;
}
