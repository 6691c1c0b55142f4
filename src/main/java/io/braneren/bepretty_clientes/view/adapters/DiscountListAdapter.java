/*
 * Shows a list of discounts with one inflated row per entry, and fills each row from the
 * discount's type. onCreateViewHolder inflates the row layout. onBindViewHolder looks up the icon,
 * label and description views and sets their content and visibility on every bind. It does this
 * because rows are recycled between positions. The list passed to the constructor is kept by
 * reference, and the adapter only reads it.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Discount;

import java.util.List;

/**
 * Display available discounts for a coupon type in a List
 */
public class DiscountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, and getItemCount and onBindViewHolder read it directly, so a caller that
     * changes it has to notify the adapter itself.
     */
    private final List<Discount> discounts;

    public DiscountListAdapter(List<Discount> discounts) {
        this.discounts = discounts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.discount_info_list_element, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row. Child
        // views are found by id on each bind rather than cached in the holder.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Discount discount = discounts.get(position);

        final ImageView discountTypeImage = (ImageView) holder.itemView.findViewById(R.id.card_type_indicator);
        final TextView discountTypeInfo = (TextView) holder.itemView.findViewById(R.id.discount_label);
        final TextView discountTypeDescription = (TextView) holder.itemView.findViewById(R.id.discount_description);

        // A discount without a type hides the whole row; the row is shown again when the holder
        // is recycled for a discount that has one.
        if(discount.discount_type != null)
        {
            holder.itemView.setVisibility(View.VISIBLE);
            // the image is optional
            if(discount.discount_type.iconThumbnailLarge != null && !discount.discount_type.iconThumbnailLarge.isEmpty())
            {
                // Visibility is set back here because a recycled row may have had its icon hidden
                // by an earlier bind.
                discountTypeImage.setVisibility(View.VISIBLE);
                Picasso.with(holder.itemView.getContext())
                        .load(discount.discount_type.iconThumbnailLarge)
                        .into(discountTypeImage);
            }

            else
                discountTypeImage.setVisibility(View.INVISIBLE);

            // A missing name falls back to the default_discount_label string, so a recycled row
            // never keeps another discount's label.
            if(discount.discount_type.getName() != null)
                discountTypeInfo.setText(discount.discount_type.getName());

            else
                discountTypeInfo.setText(R.string.default_discount_label);

            // the description is optional; hide it when missing
            if(discount.discount_type.seasonalSpecification != null && discount.discount_type.seasonalSpecification.description != null)
            {
                discountTypeDescription.setVisibility(View.VISIBLE);
                discountTypeDescription.setText(discount.discount_type.seasonalSpecification.description);
            }

            else
                discountTypeDescription.setVisibility(View.GONE);
        }

        else
            holder.itemView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Discounts without a type still count and take a position; their row is simply GONE.
        return discounts.size();
    }
}
