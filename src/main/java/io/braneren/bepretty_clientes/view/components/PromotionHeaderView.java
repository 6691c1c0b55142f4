/*
 * Shows a promotion header in one of two modes, chosen by the discount type's mobile banner: a
 * full banner image, or an info block with an icon, a name and a description. Each constructor
 * runs init, which inflates the header layout into this view and binds the five child views
 * through ButterKnife, so setDiscountType works only after construction. Images load through
 * Picasso with the context stored by init.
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

import com.squareup.picasso.Picasso;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.DiscountType;

public class PromotionHeaderView extends LinearLayout {

    /**
     * Stored by init and passed to Picasso.with in setDiscountType.
     */
    Context context;
    View mView;

    @BindView(R.id.promotionName) public TextView promotionName;
    @BindView(R.id.promotionDescription) public TextView promotionDescription;
    @BindView(R.id.promotionIconImage) public ImageView promotionIconImage;
    @BindView(R.id.promotionBannerImage) public ImageView promotionBannerImage;
    @BindView(R.id.promotionInfoContainer) public LinearLayout promotionInfoContainer;

    public PromotionHeaderView(Context context) {
        super(context);

        init(context);
    }

    public PromotionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public PromotionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Inflating with this as the root attaches the layout's views as children of this
        // LinearLayout. Binding must follow, because the @BindView fields stay null until
        // ButterKnife.bind runs.
        mView = inflate(getContext(), R.layout.promotion_header_layout, this);
        ButterKnife.bind(this, mView);

    }

    public void setDiscountType(DiscountType type){
        // A null or empty banner selects the info mode. Banner and info container visibilities are
        // set in both branches, so exactly one of them shows after each call, whatever the
        // previous state.
        if (type.getMobileBanner() == null || type.getMobileBanner().isEmpty()) {
            promotionBannerImage.setVisibility(View.GONE);
            promotionInfoContainer.setVisibility(View.VISIBLE);

            // With no large icon, the placeholder drawable itself is loaded, so an image left from
            // an earlier call is replaced.
            if (type.iconThumbnailLarge != null && !type.iconThumbnailLarge.isEmpty()) {
                Picasso.with(context).load(type.iconThumbnailLarge)
                        .placeholder(R.drawable.item_placeholder)
                        .fit()
                        .centerInside()
                        .into(promotionIconImage);
            } else {
                Picasso.with(context).load(R.drawable.item_placeholder).into(promotionIconImage);
            }

            // Name and description each fall back to the same fixed text when null or empty,
            // independently of each other.
            if (type.getName() != null && !type.getName().isEmpty()) {
                promotionName.setText(type.getName());
            } else {
                promotionName.setText("Sin información disponible");
            }

            if (type.description != null && !type.description.isEmpty()) {
                promotionDescription.setText(type.description);
            } else {
                promotionDescription.setText("Sin información disponible");
            }
        } else {
            // In banner mode, fit() resizes to the image view's bounds and centerInside keeps the
            // whole image visible. The placeholder shows while loading.
            promotionBannerImage.setVisibility(View.VISIBLE);
            promotionInfoContainer.setVisibility(View.GONE);

            Picasso.with(context).load(type.getMobileBanner())
                    .placeholder(R.drawable.item_placeholder)
                    .fit()
                    .centerInside()
                    .into(promotionBannerImage);
        }
    }
}
