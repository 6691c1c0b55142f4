/*
 * Shows a venue's products grouped by category as a collapsible list of header rows and product
 * rows. Two flat lists back it: mItems is what the RecyclerView displays, and mUnfilteredItems is
 * the full list handed to the filter; both hold each section followed by its visible products. A
 * section starts collapsed, with its products parked in its own lists; tapping a header moves
 * those products into both flat lists right after it, or back out, and notifies the exact range
 * changed. Product rows render price and discount, load their image with Picasso and open the
 * product detail screen on tap.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Product;
import io.braneren.bepretty_clientes.models.ProductVariant;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueOptions;
import io.braneren.bepretty_clientes.services.images.ImageUrlService;
import io.braneren.bepretty_clientes.services.images.ImageUrlServiceImpl;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.activity.ProductDetailActivity;
import io.braneren.bepretty_clientes.view.filters.VenueProductsFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VenueProductsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids; getItemType maps a CategorySection to HEADER and any other object to CHILD.
     */
    private static final int HEADER = 0;
    private static final int CHILD = 1;

    /**
     * Displayed rows, where an expanded section is followed directly by its products;
     * removeChildren and addChildren rely on that adjacency.
     */
    List<Object> mItems;
    /**
     * Same layout as mItems but ignoring any filter; this is the list the filter receives.
     */
    List<Object> mUnfilteredItems;
    Context mContext;
    String mCouponCode;
    Venue mVenue;
    VenueOptions mVenueOptions;

    VenueProductsFilter mVenueProductsFilter;

    /**
     * Builds one section per category, in the order given, and leaves out categories whose product
     * list is empty. Only headers enter the flat lists, so the list opens with every section
     * collapsed.
     */
    public VenueProductsRecyclerAdapter(Context context, List<String> categories, HashMap<String,List<Product>> productsByCategory, String couponCode, Venue venue, VenueOptions venueOptions) {
        mContext = context;
        mCouponCode = couponCode;
        mItems = new ArrayList<>();
        mUnfilteredItems = new ArrayList<>();
        mVenue = venue;
        mVenueOptions = venueOptions;

        for (String category : categories) {
            CategorySection categorySection = new CategorySection(category);
            categorySection.invisibleChildren = productsByCategory.get(category);
            if(categorySection.invisibleChildren.size() > 0) {
                mItems.add(categorySection);
                mUnfilteredItems.add(categorySection);
                // filteredInvisibleChildren starts as a copy of the full product list, and
                // initialChildren keeps another copy that toggling never reassigns.
                categorySection.filteredInvisibleChildren = new ArrayList<>();
                categorySection.filteredInvisibleChildren.addAll(categorySection.invisibleChildren);
                categorySection.initialChildren = new ArrayList<>();
                categorySection.initialChildren.addAll(categorySection.invisibleChildren);
            }
        }

        // The filter gets this adapter and the unfiltered list, not mItems.
        mVenueProductsFilter = new VenueProductsFilter(this, mUnfilteredItems);
    }

    /**
     * Replaces the displayed list without raising any change notification, so the RecyclerView is
     * not refreshed by this call.
     */
    public void setItems(List<Object> items) {
        mItems = items;
    }

    /**
     * Passes the query and the listener straight through to the filter.
     */
    public void filterList(String query, Filter.FilterListener filterListener) {
        mVenueProductsFilter.filter(query, filterListener);
    }

    /**
     * Header row model. While collapsed, invisibleChildren holds its products for the unfiltered
     * list and filteredInvisibleChildren those for the displayed list; both are null while
     * expanded. initialChildren holds the full product list from construction.
     */
    public static class CategorySection {

        public String text;
        public List<Product> invisibleChildren;
        public List<Product> filteredInvisibleChildren;
        public List<Product> initialChildren;

        public CategorySection(String label) {
            text = label;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;

        switch (viewType) {
            case HEADER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.category_section_view, parent, false);
                return new CategoryViewHolder(v);
            case CHILD:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.product_item_view, parent, false);
                return new ProductViewHolder(v);
            default:
                break;
        }

        return null;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CategorySection mItem;
        @BindView(R.id.categoryTitleLayout) LinearLayout categoryLayout;
        @BindView(R.id.categoryTitle) TextView categoryLabel;
        @BindView(R.id.collapseIcon) ImageView collapseIcon;
        @BindView(R.id.expandIcon) ImageView expandIcon;

        // Collapsing moves the section's products out of both item lists into the section;
        // expanding puts them back right after the section.
        @OnClick(R.id.categoryTitleLayout) public void onClickCategory() {
            // Collapse: fresh lists collect the products scanned out after the header. The index
            // is read before removal and the header itself stays in place, so the removed range
            // starts at i + 1.
            if(isExpanded()) {
                mItem.filteredInvisibleChildren = new ArrayList<>();
                mItem.invisibleChildren = new ArrayList<>();
                removeChildren(mUnfilteredItems, mItem.invisibleChildren, mItem);
                int i = mItems.indexOf(mItem);
                int sizeChanged = removeChildren(mItems, mItem.filteredInvisibleChildren, mItem);
                collapseIcon.setVisibility(View.GONE);
                expandIcon.setVisibility(View.VISIBLE);
                notifyItemRangeRemoved(i + 1, sizeChanged);
            } else {
                // Expand: products go back right after the header, the filtered set into mItems
                // and the full set into mUnfilteredItems. Example: a header at i = 2 with three
                // products makes addChildren return 6, so 6 - 2 - 1 = 3 rows are announced from
                // position 3.
                int i = mItems.indexOf(mItem);
                int j = addChildren(mItems, mItem.filteredInvisibleChildren, mItem);
                addChildren(mUnfilteredItems, mItem.invisibleChildren, mItem);
                collapseIcon.setVisibility(View.VISIBLE);
                expandIcon.setVisibility(View.GONE);
                notifyItemRangeInserted(i + 1, j - i - 1);
                // Nulling both lists is what isExpanded and bind read as the expanded state.
                mItem.filteredInvisibleChildren = null;
                mItem.invisibleChildren = null;
            }
        }

        public CategoryViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * Icons are set from state on every bind because a recycled holder keeps the icon
         * visibility of the section it showed before.
         */
        public void bind(CategorySection item) {
            mItem = item;
            categoryLabel.setText(item.text);

            if(mItem.filteredInvisibleChildren != null) {
                collapseIcon.setVisibility(View.GONE);
                expandIcon.setVisibility(View.VISIBLE);
            } else {
                collapseIcon.setVisibility(View.VISIBLE);
                expandIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Moves the run of products directly after the header into children, stopping at the next
         * section or the end of the list, and returns how many moved. Removing at i + 1 each time
         * keeps the scan at the same index.
         */
        private int removeChildren(List<Object> list, List<Product> children, CategorySection parent) {
            int removeCount = 0;
            int i = list.indexOf(parent);

            while(list.size() > i + 1) {
                if(getItemType(list.get(i + 1)) == CHILD) {
                    children.add((Product) list.remove(i + 1));
                    removeCount++;
                } else {
                    break;
                }
            }

            return removeCount;
        }

        // Returns the index just past the last inserted product.
        private int addChildren(List<Object> list, List<Product> children, CategorySection parent) {
            // Inserting at an advancing index keeps the products in their stored order.
            int i = list.indexOf(parent) + 1;
            for (Product product : children) {
                list.add(i, product);
                i++;
            }

            return i;
        }

        // A section is expanded when its hidden children list has been cleared.
        public boolean isExpanded() {
            return mItem.filteredInvisibleChildren == null;
        }
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {

        Product product;
        @BindView(R.id.product_name_info) TextView productName;
        @BindView(R.id.product_price) TextView productPrice;
        @BindView(R.id.product_discount_price) TextView productDiscountPrice;
        @BindView(R.id.product_description) TextView productDescription;
        @BindView(R.id.product_stock) TextView productStock;
        @BindView(R.id.product_image_view) ImageView productImageView;
        /**
         * Each holder builds its own image URL service instance.
         */
        ImageUrlService imageUrlService;

        @OnClick(R.id.go_to_product_detail) public void onClickProduct() {
            goToProductDetail(mContext, product);
        }

        public ProductViewHolder(View itemView) {
            super(itemView);

            imageUrlService = new ImageUrlServiceImpl();

            ButterKnife.bind(this, itemView);
        }

        public void bind(Product item) {
            product = item;
            // Only the first variant is shown; an empty variant list makes get(0) throw.
            ProductVariant productVariant = item.getProductVariants().get(0);
            // A missing price amount is shown as 0.
            Double price = productVariant.getPrice().getAmount() != null ? productVariant.getPrice().getAmount().doubleValue() : 0;
            Double discountedPrice = null;
            // discountedPrice stays null when the variant has no discounted price and becomes 0
            // when it has one without an amount; both cases then take the plain price branch.
            if (productVariant.getDiscountedPrice() != null) discountedPrice = (productVariant.getDiscountedPrice().getAmount() != null) ? productVariant.getDiscountedPrice().getAmount() : 0;

            productName.setText(item.getName());
            productDescription.setText(item.getDescription());
            productStock.setText(productVariant.stockDescription());

            // Example: price 20 with discount 15 shows 20 struck through in grey next to 15; a
            // discount of 0 shows only 20 in black.
            if (discountedPrice != null && discountedPrice > 0) {
                setDiscountedPrice(discountedPrice);
            } else {
                // Reset explicitly because the holder may be recycled from a discounted row;
                // setPaintFlags(0) clears the strike-through along with every other paint flag.
                productDiscountPrice.setVisibility(View.GONE);
                productPrice.setPaintFlags(0);
                productPrice.setTextColor(Color.BLACK);
            }

            productPrice.setText(Libcomun.moneyFormat(price));

            // Picasso cancels any earlier load into the same ImageView, so a recycled row does not
            // show the previous product's image; fit scales to the view bounds and centerInside
            // keeps the whole image visible.
            Picasso.with(mContext)
                    .load(imageUrlService.getImageUrl(item.getImageUrl()))
                    .placeholder(R.drawable.item_placeholder)
                    .fit()
                    .centerInside()
                    .into(productImageView);
        }

        private void setDiscountedPrice(Double discountedPrice) {
            productDiscountPrice.setVisibility(View.VISIBLE);
            // ORs the flag in, keeping the TextView's other paint flags.
            productPrice.setPaintFlags(productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productPrice.setTextColor(mContext.getResources().getColor(R.color.grey_label));
            productDiscountPrice.setText(Libcomun.moneyFormat(discountedPrice));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the object's class, so it stays correct after rows are inserted
        // or removed.
        return getItemType(mItems.get(position));
    }

    public int getItemType(Object item) {
        if (item instanceof CategorySection) {
            return HEADER;
        } else {
            return CHILD;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast below matches the holder because both the holder's type and this switch come
        // from getItemType on the same element.
        Object item = mItems.get(position);
        int type = getItemType(item);

        switch (type) {
            case HEADER:
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                categoryViewHolder.bind((CategorySection) mItems.get(position));
                break;
            case CHILD:
                ProductViewHolder productViewHolder = (ProductViewHolder) holder;
                Product product = (Product) item;
                productViewHolder.bind(product);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Opens the product detail screen for the given product, passing along the venue and the venue
     * options held by the adapter.
     */
    public void goToProductDetail(Context context, Product product) {
        context.startActivity(ProductDetailActivity.getCallingIntent(context, product, mVenueOptions, mVenue));
    }
}
