/*
 * Header showing a product variant's title and description, with an image view exposed for the
 * caller to fill. Each setter writes a placeholder string first and overwrites it only with a
 * non-empty value; a real description is also handed to ReadMoreSpannable with the brand color.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.util.ReadMoreSpannable;

public class ProductHeaderView extends LinearLayout {
    @BindView(R.id.product_variant_title)
    public TextView productVariantTitle;

    @BindView(R.id.product_variant_image_view)
    public ImageView productVariantImageView;

    @BindView(R.id.product_variant_description)
    public TextView  productVariantDescription;

    View mView;

    public ProductHeaderView(Context context) {
        super(context);
        init(context);
    }

    public ProductHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public ProductHeaderView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating into this view attaches the layout as its children, so the bound fields are
        // ready once any constructor returns.
        mView = inflate(getContext(), R.layout.product_header_layout, this);
        ButterKnife.bind(this, mView);

    }

    public void setProductVariantTitle(String title){
        // Null or empty titles leave the placeholder in place.
        productVariantTitle.setText(getResources().getString(R.string.no_information_str));

        if(title != null && !title.isEmpty()){
            productVariantTitle.setText(title);
        }
    }

    public void setProductVariantDescription(String description){
        productVariantDescription.setText(getResources().getString(R.string.no_information_str));

        if(description != null && !description.isEmpty()){
            // The placeholder text skips the read-more step; only a real description gets it.
            productVariantDescription.setText(description);

            //Make a Read More Option on product description.
            ReadMoreSpannable readMoreSpannable = new ReadMoreSpannable(false, getResources().getColor(R.color.brand));
            readMoreSpannable.makeTextViewResizable(productVariantDescription, 100, "... ver m\u00e1s", true);
        }
    }
}
