/*
 * Shows a reward header either as a banner image or as a description block, picked by whether the
 * reward's mobile banner is null or empty. Each constructor runs init, which inflates the header
 * layout into this LinearLayout and binds three child views, so setReward works only after
 * construction. Banner images load through Picasso with the context stored at init.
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
import io.braneren.bepretty_clientes.models.Reward;

public class RewardHeaderView extends LinearLayout {

    Context context;
    View mView;

    /**
     * Bound to the rewardDescription id, although the field is named rewardText.
     */
    @BindView(R.id.rewardDescription) public TextView rewardText;
    @BindView(R.id.rewardBannerImage) public ImageView rewardBannerImage;
    @BindView(R.id.rewardInfoContainer) public LinearLayout rewardInfoContainer;

    public RewardHeaderView(Context context) {
        super(context);

        init(context);
    }

    public RewardHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public RewardHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        this.context = context;

        mView = inflate(getContext(), R.layout.reward_header_layout, this);
        ButterKnife.bind(this, mView);

    }

    public void setReward(Reward reward){
        // Both branches set both visibilities, so only one of banner and info container shows
        // after each call, regardless of the previous reward.
        if (reward.getMobileBanner() == null || reward.getMobileBanner().isEmpty()) {
            rewardBannerImage.setVisibility(View.GONE);
            rewardInfoContainer.setVisibility(View.VISIBLE);

            if (reward.description != null && !reward.description.isEmpty()) {
                rewardText.setText(reward.description);
            } else {
                // A null or empty description shows fixed fallback text.
                rewardText.setText("Sin información disponible");
            }
        } else {
            rewardBannerImage.setVisibility(View.VISIBLE);
            rewardInfoContainer.setVisibility(View.GONE);

            // The placeholder shows while loading. fit with centerInside scales the banner to lie
            // wholly inside the view's bounds.
            Picasso.with(context).load(reward.getMobileBanner())
                    .placeholder(R.drawable.item_placeholder)
                    .fit()
                    .centerInside()
                    .into(rewardBannerImage);
        }
    }
}
