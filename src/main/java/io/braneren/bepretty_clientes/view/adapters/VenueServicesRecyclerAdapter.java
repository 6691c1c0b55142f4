/*
 * Drives a RecyclerView of service categories, each a header row that can expand to show its
 * service rows directly beneath it. The flat list mItems mixes CategorySection headers and
 * ServiceItem children. getItemType tells them apart both when choosing a view type and when
 * binding. A second flat list, mUnfilteredItems, is kept apart from mItems and is the list handed
 * to the VenueServicesFilter. filterList runs that filter, and setItems replaces the shown list.
 * Tapping a header moves its children between these lists and the section's hidden lists, and
 * tapping a service opens its detail screen.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Discount;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.ServiceItem;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueOptions;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.activity.VenueServiceDetailActivity;
import io.braneren.bepretty_clientes.view.filters.VenueServicesFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VenueServicesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed unchanged to every service detail screen opened from this list.
     */
    String mCouponCode;
    Context mContext;
    /**
     * Rows currently shown, in display order. Each header's children must sit contiguously right
     * after it, because removeChildren and addChildren rely on that.
     */
    List<Object> mItems;

    /**
     * Updated alongside mItems on every header tap, since each expand or collapse edits both lists
     * separately.
     */
    List<Object> mUnfilteredItems;

    VenueServicesFilter mVenueServicesFilter;

    /**
     * These view-type codes match the literal values 0 and 1 used by getItemType and
     * onCreateViewHolder.
     */
    private final static int HEADER = 0;
    private final static int CHILD = 1;

    /**
     * One category header. While the section is collapsed, invisibleChildren holds its services
     * for mUnfilteredItems and filteredInvisibleChildren holds the ones for mItems.
     * initialChildren keeps the services the section started with.
     */
    public static class CategorySection {
        public List<ServiceItem> filteredInvisibleChildren;
        public List<ServiceItem> initialChildren;
        public List<ServiceItem> invisibleChildren;
        public String text;

        public CategorySection(String text) {
            this.text = text;
        }
    }

    /**
     * Every section starts collapsed, so mItems and mUnfilteredItems receive only headers and each
     * header's hidden lists hold its services. A category whose service list is empty gets no
     * header at all. For example, categories [Hair, Nails] with Nails mapped to an empty list
     * yield a single Hair row.
     */
    public VenueServicesRecyclerAdapter(Context context, List<String> categories, HashMap<String, List<ServiceItem>> servicesByCategory, String couponCode) {
        CategorySection categorySection;
        this.mContext = context;
        this.mCouponCode = couponCode;
        this.mItems = new ArrayList<>();
        this.mUnfilteredItems = new ArrayList<>();
        for (String category : categories) {
            categorySection = new CategorySection(category);
            categorySection.invisibleChildren = servicesByCategory.get(category);
            if (categorySection.invisibleChildren.size() > 0) {
                this.mItems.add(categorySection);
                this.mUnfilteredItems.add(categorySection);
                // These two are copies, so they can change independently of invisibleChildren,
                // which is the map's own list.
                categorySection.filteredInvisibleChildren = new ArrayList<>();
                categorySection.filteredInvisibleChildren.addAll(categorySection.invisibleChildren);
                categorySection.initialChildren = new ArrayList<>();
                categorySection.initialChildren.addAll(categorySection.invisibleChildren);
            }
        }
        // The filter is created last, once mUnfilteredItems holds every header.
        this.mVenueServicesFilter = new VenueServicesFilter(this, this.mUnfilteredItems);
    }

    public void setItems(List<Object> items) {
        this.mItems = items;
    }

    public void filterList(String str, Filter.FilterListener filterListener) {
        this.mVenueServicesFilter.filter(str, filterListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is the value getItemViewType returned: 0 for headers and 1 for services. Any
        // other value yields no holder.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_section_view, parent, false);
                return new CategoryViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_item_view, parent, false);
                return new ServiceViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast below matches the holder created for this position, because this switch and
        // getItemViewType take the type from the same item.
        Object item = this.mItems.get(position);
        switch (getItemType(item)) {
            case 0:
                ((CategoryViewHolder) holder).bind((CategorySection) item);
                return;
            case 1:
                ((ServiceViewHolder) holder).bind((ServiceItem) item);
                return;
            default:
                return;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(this.mItems.get(position));
    }

    public int getItemType(Object item) {
        // Anything that is not a CategorySection counts as a service row, which is what lets
        // removeChildren stop at the next header.
        return item instanceof CategorySection ? 0 : 1;
    }

    public void goToServiceDetail(Context context, Service service, String couponCode, VenueOptions venueOptions, Boolean insideProviderVenues, Venue venueInfo) {
        Intent myIntent = VenueServiceDetailActivity.getCallingIntent(context, service, couponCode, venueOptions, insideProviderVenues.booleanValue(), venueInfo);
        // The selection is logged to Analytics with the stored country code, service id and name
        // before the detail activity starts.
        Analytics.getInstance().trackServiceSelected(Libcomun.getStoredCountryCode(context), service.id, service.name);
        context.startActivity(myIntent);
    }

    @Override
    public int getItemCount() {
        return this.mItems.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryLabel;
        LinearLayout categoryLayout;
        ImageView collapseIcon;
        ImageView expandIcon;
        CategorySection mItem;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A non-null filteredInvisibleChildren means the section is collapsed, so the expand icon
         * shows. Both icons are set on every bind because holders are reused across sections.
         */
        public void bind(CategorySection item) {
            this.mItem = item;
            this.categoryLabel.setText(this.mItem.text);
            if (this.mItem.filteredInvisibleChildren != null) {
                this.collapseIcon.setVisibility(View.GONE);
                this.expandIcon.setVisibility(View.VISIBLE);
                return;
            }
            this.collapseIcon.setVisibility(View.VISIBLE);
            this.expandIcon.setVisibility(View.GONE);
        }

        /**
         * Moves the run of service rows directly after parent out of items, appends them in order
         * to deletedItems and returns how many were moved. With items [A, s1, s2, B] and parent A,
         * the loop removes index 1 twice, leaving [A, B] and returning 2. It stops at the next
         * header or at the end of the list.
         */
        private int removeChildren(List<Object> items, List<ServiceItem> deletedItems, CategorySection parent) {
            int deletedCount = 0;
            int headerIndex = items.indexOf(parent);
            while (items.size() > headerIndex + 1 && getItemType(items.get(headerIndex + 1)) == 1) {
                deletedCount++;
                deletedItems.add((ServiceItem) items.remove(headerIndex + 1));
            }
            return deletedCount;
        }

        /**
         * Inserts children right after parent in their given order and returns the index just past
         * the last one inserted. With items [A, B], parent A and children [s1, s2], the list
         * becomes [A, s1, s2, B] and 3 is returned. An empty children list returns parent's index
         * + 1.
         */
        private int addChildren(List<Object> items, List<ServiceItem> children, CategorySection parent) {
            int childIndex = items.indexOf(parent) + 1;
            for (ServiceItem category : children) {
                items.add(childIndex, category);
                childIndex++;
            }
            return childIndex;
        }

        // The hidden-children lists only exist while the section is collapsed
        public boolean isExpanded() {
            return this.mItem.filteredInvisibleChildren == null;
        }

        public void onClickCategory() {
            int childrenCount;
            int headerIndex;
            int lastIndex;
            // Collapse: fresh hidden lists are created first so removeChildren has lists to fill.
            // The unfiltered list's rows go into invisibleChildren and the shown list's rows go
            // into filteredInvisibleChildren.
            if (isExpanded()) {
                this.mItem.filteredInvisibleChildren = new ArrayList<>();
                this.mItem.invisibleChildren = new ArrayList<>();
                removeChildren(VenueServicesRecyclerAdapter.this.mUnfilteredItems, this.mItem.invisibleChildren, this.mItem);
                // Only rows after the header are removed, so this index stays valid and the
                // removed range starts just below it.
                headerIndex = VenueServicesRecyclerAdapter.this.mItems.indexOf(this.mItem);
                childrenCount = removeChildren(VenueServicesRecyclerAdapter.this.mItems, this.mItem.filteredInvisibleChildren, this.mItem);
                this.collapseIcon.setVisibility(View.GONE);
                this.expandIcon.setVisibility(View.VISIBLE);
                // Only the count from mItems is reported, since that is the list the RecyclerView
                // displays.
                VenueServicesRecyclerAdapter.this.notifyItemRangeRemoved(headerIndex + 1, childrenCount);
                return;
            }
            // Expand: each hidden list goes back after its header in the matching list.
            headerIndex = VenueServicesRecyclerAdapter.this.mItems.indexOf(this.mItem);
            lastIndex = addChildren(VenueServicesRecyclerAdapter.this.mItems, this.mItem.filteredInvisibleChildren, this.mItem);
            addChildren(VenueServicesRecyclerAdapter.this.mUnfilteredItems, this.mItem.invisibleChildren, this.mItem);
            this.collapseIcon.setVisibility(View.VISIBLE);
            this.expandIcon.setVisibility(View.GONE);
            // The inserted count is lastIndex - headerIndex - 1. For a header at index 2 with
            // three filtered children, lastIndex is 6, so rows 3 to 5 are announced.
            VenueServicesRecyclerAdapter.this.notifyItemRangeInserted(headerIndex + 1, (lastIndex - headerIndex) - 1);
            // Nulling both lists last is what marks the section as expanded for isExpanded and
            // bind. Doing it before addChildren would leave nothing to insert.
            this.mItem.filteredInvisibleChildren = null;
            this.mItem.invisibleChildren = null;
        }
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        ImageView discountIcon;
        RelativeLayout goToBooking;
        Button goToBookingIcon;
        Button gotoVenueIcon;
        TextView separatorLine;
        View spacerBottom;
        View spacerTop;
        TextView venueDirectionInfo;
        RelativeLayout venueInfoLayout;
        TextView venueNameInfo;
        ServiceItem mServiceItem;
        TextView serviceDiscountPrice;
        TextView serviceDuration;
        TextView serviceName;
        TextView servicePrice;
        ImageView pinLogo;

        public ServiceViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void onClickService() {
            // Opens the detail screen for the bound item with the adapter's coupon code and false
            // for insideProviderVenues.
            VenueServicesRecyclerAdapter.this.goToServiceDetail(VenueServicesRecyclerAdapter.this.mContext, this.mServiceItem.getService(), VenueServicesRecyclerAdapter.this.mCouponCode, this.mServiceItem.getVenueOptions(), Boolean.valueOf(false), this.mServiceItem.getVenue());
        }

        public void bind(ServiceItem serviceItem) {
            this.mServiceItem = serviceItem;
            // A missing price is shown as 0. A missing discounted price stays null, which helps
            // decide the branch below.
            Double basePrice = this.mServiceItem.getPrice() != null ? this.mServiceItem.getPrice() : Double.valueOf(0.0d);
            Double discountedPrice = this.mServiceItem.getDiscountedPrice() != null ? this.mServiceItem.getDiscountedPrice() : null;
            Discount serviceDiscount = this.mServiceItem.getDiscount();
            boolean displayOnlyPrice = false;
            // Spacers, address text and pin are reset on every bind because holders are recycled
            // between services.
            this.spacerBottom.setVisibility(View.VISIBLE);
            this.spacerTop.setVisibility(View.VISIBLE);
            this.serviceName.setText(this.mServiceItem.getName());
            this.serviceDuration.setText(this.mServiceItem.getTimeLength() + " min");
            this.venueDirectionInfo.setVisibility(View.GONE);
            this.pinLogo.setVisibility(View.GONE);
            // An active, non-cancelled discount always shows the struck-through original price; a
            // partial discount without a discounted price falls through to the plain price.
            if (serviceDiscount != null && !serviceDiscount.is_canceled && (discountedPrice != null || serviceDiscount.value.getPercentage().doubleValue() == 1.0d)) {
                displayOnlyPrice = true;
                setDiscountedPrice(discountedPrice);
                // The discounted-price text becomes the R.string.regalo_txt string when the
                // percentage is exactly 1 or the discounted price is 0. A null discounted price
                // can only reach here with a percentage of 1, which short-circuits before
                // discountedPrice is read.
                if (serviceDiscount.value.getPercentage().doubleValue() == 1.0d || discountedPrice.doubleValue() == 0.0d) {
                    this.serviceDiscountPrice.setText(VenueServicesRecyclerAdapter.this.mContext.getString(R.string.regalo_txt));
                }
            } else if (discountedPrice == null || !(discountedPrice.doubleValue() > 0.0d)) {
                this.discountIcon.setVisibility(View.INVISIBLE);
                this.serviceDiscountPrice.setVisibility(View.GONE);
                this.servicePrice.setPaintFlags(0);
                this.servicePrice.setTextColor(-16777216);
            } else {
                // A positive discounted price is still shown as a discount when there is no active
                // Discount object.
                displayOnlyPrice = true;
                setDiscountedPrice(discountedPrice);
            }
            // The base price gets the R.string.since_price_str wrapper only for start-in prices
            // with no discount shown. When a discount is shown, setDiscountedPrice puts that
            // wrapper on the discounted price instead.
            if (!this.mServiceItem.isPriceStartIn() || displayOnlyPrice) {
                this.servicePrice.setText(Libcomun.moneyFormat(basePrice));
            } else {
                this.servicePrice.setText(VenueServicesRecyclerAdapter.this.mContext.getString(R.string.since_price_str, new Object[]{Libcomun.moneyFormat(basePrice)}));
            }
        }

        /**
         * Shows the discount icon and discounted price, and strikes through and greys the base
         * price. The value 16 is Paint.STRIKE_THRU_FLAG, OR-ed into the existing flags so the
         * others are kept.
         */
        private void setDiscountedPrice(Double discountedPrice) {
            this.discountIcon.setVisibility(View.VISIBLE);
            this.serviceDiscountPrice.setVisibility(View.VISIBLE);
            this.servicePrice.setPaintFlags(this.servicePrice.getPaintFlags() | 16);
            this.servicePrice.setTextColor(VenueServicesRecyclerAdapter.this.mContext.getResources().getColor(R.color.grey_label));
            if (this.mServiceItem.isPriceStartIn()) {
                this.serviceDiscountPrice.setText(VenueServicesRecyclerAdapter.this.mContext.getString(R.string.since_price_str, new Object[]{Libcomun.moneyFormat(discountedPrice)}));
            } else {
                this.serviceDiscountPrice.setText(Libcomun.moneyFormat(discountedPrice));
            }
        }
    }
}
