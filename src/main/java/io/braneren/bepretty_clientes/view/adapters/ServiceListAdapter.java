/*
 * Supplies an expandable list of service categories, where each header string keys a list of
 * ServiceItem children in a map. Group and child views are recycled through tags that hold holder
 * objects. getChildView records the child's venue in a shared field before handleChildView reads
 * it. handleChildView resets every varying widget and then draws price, discount and venue info.
 * It also wires a tap that opens either the venue detail screen in the home-page mode or the
 * service detail screen otherwise, and the mode is fixed by the constructor flag.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.Discount;
import io.braneren.bepretty_clientes.models.ServiceItem;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.activity.VenueDetailActivity;
import io.braneren.bepretty_clientes.view.activity.VenueServiceDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Group order; each entry must also be a key of servicesChildList, since the count and child
     * lookups index the map with it.
     */
    private ArrayList<String> servicesHeaderList;
    private HashMap<String, ArrayList<ServiceItem>> servicesChildList;
    private boolean isHomePageList;
    /**
     * Venue of the child most recently bound, written by getChildView and read right after in
     * handleChildView.
     */
    private Venue venue = null;
    /**
     * Supplies the coupon code for booking taps; may be null, in which case no coupon is passed.
     */
    VenueDetailActivity activity;

    public ServiceListAdapter(Context context,
                              ArrayList<String> servicesHeader,
                              HashMap<String, ArrayList<ServiceItem>> serviceChildItems,
                              boolean isBestOffersList, VenueDetailActivity activity){
        this.context = context;
        this.activity = activity;
        this.servicesHeaderList = servicesHeader;
        this.servicesChildList = serviceChildItems;
        this.isHomePageList = isBestOffersList;
    }

    @Override
    public int getGroupCount() {
        return servicesHeaderList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return servicesChildList.get(servicesHeaderList.get(i)).size();
    }

    @Override
    public Object getGroup(int i) {
        return servicesHeaderList.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return servicesChildList.get(servicesHeaderList.get(i)).get(i1);
    }

    /**
     * Ids are just positions and hasStableIds reports false, so the list does not keep row
     * identity across data changes.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View listViewContainer, ViewGroup parent) {
        GroupViewHolder holder;

        // A recycled view already carries its holder in the tag; a new view is inflated without a
        // parent and gets one.
        if (listViewContainer != null) {
            holder = (GroupViewHolder) listViewContainer.getTag();
        } else {
            listViewContainer = LayoutInflater.from(this.context).inflate(R.layout.category_section_view, null);
            holder = new GroupViewHolder(listViewContainer);
            listViewContainer.setTag(holder);
        }

        handleGroupView(holder, (String) getGroup(groupPosition));

        return listViewContainer;
    }
    private void handleGroupView(GroupViewHolder holder, String headerTitle) {
        holder.categoryLabel.setText(headerTitle);

        // The home-page list hides both expand and collapse icons; in the other mode the icons
        // keep whatever the layout defines.
        if (isHomePageList){
            holder.collapseIcon.setVisibility(View.GONE);
            holder.expandIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        if (convertView != null) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.service_item_view, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }

        ServiceItem serviceItem = (ServiceItem) getChild(groupPosition, childPosition);
        // Must run before handleChildView, which uses this field instead of taking the venue as a
        // parameter.
        this.venue = serviceItem.getVenue();
        handleChildView(holder, serviceItem);

        return convertView;
    }

    private void handleChildView(ChildViewHolder holder, final ServiceItem serviceItem) {
        // A missing price is shown as zero rather than left blank.
        Double servicePrice = serviceItem.getPrice() != null ? serviceItem.getPrice() : 0d;
        Double servicePriceDiscount = serviceItem.getDiscountedPrice() != null ? serviceItem.getDiscountedPrice() : null;
        final Discount discount = serviceItem.getDiscount();

        // Recycled rows may still show the previous row's address and discount icon, so these are
        // hidden first and shown again only when needed.
        holder.venueDirectionInfo.setVisibility(View.GONE);
        holder.pinLogo.setVisibility(View.GONE);
        holder.serviceName.setText(serviceItem.getName());
        holder.serviceDuration.setText(serviceItem.getTimeLength() + " min");
        holder.servicePrice.setText(Libcomun.moneyFormat(servicePrice));
        holder.discountIcon.setVisibility(View.INVISIBLE);

        // Without an active discount, or with a partial one that has no discounted price, a positive
        // discounted price alone still gets the struck-through display; otherwise strike-through
        // and grey are cleared for recycled rows.
        if (discount == null || discount.is_canceled || (servicePriceDiscount == null && discount.value.getPercentage() != 1.0)) {
            // Example: no discount object and a discounted price of 80 against a price of 100
            // still shows 100 struck through next to 80; a discounted price of 0 or null falls to
            // the plain black price.
            if (servicePriceDiscount != null && servicePriceDiscount > 0) {
                setDiscountedPrice(holder, servicePriceDiscount);
            } else {
                holder.serviceDiscountPrice.setVisibility(View.GONE);
                holder.servicePrice.setPaintFlags(0);
                holder.servicePrice.setTextColor(Color.BLACK);
            }
        } else {
            // Example: active 20% discount with a discounted price of 80 shows the struck price
            // and 80; a 100% discount replaces the amount with the gift text.
            setDiscountedPrice(holder, servicePriceDiscount);
            // A full discount or a zero discounted price is labelled with the gift text instead of
            // an amount. A null servicePriceDiscount is not treated as zero.
            if (discount.value.getPercentage() == 1.0 || (servicePriceDiscount != null && servicePriceDiscount == 0.0)) {
                holder.serviceDiscountPrice.setText(context.getString(R.string.regalo_txt));
            }
        }

        // Home-page rows trade the booking icon for venue name and address, since the list mixes
        // services from different venues.
        if (isHomePageList) {
            holder.goToBookingIcon.setVisibility(View.GONE);
            holder.separatorLine.setVisibility(View.VISIBLE);
            holder.venueInfoLayout.setVisibility(View.VISIBLE);
            holder.venueNameInfo.setText(venue.name);

            if(venue.address != null && !venue.address.isEmpty()){
                holder.venueDirectionInfo.setVisibility(View.VISIBLE);
                holder.pinLogo.setVisibility(View.VISIBLE);
                holder.venueDirectionInfo.setText(venue.address);
            }

            // The venue field changes with every bound child, so keep this row's venue
            final Venue itemVenue = venue;
            holder.gotoVenueIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Venue name is sent under two keys and a missing address is sent as a
                    // placeholder text, with an empty Category and no distance.
                    Intent venueDetailIntent = new Intent().setClass(context, VenueDetailActivity.class);
                    venueDetailIntent.putExtra("venue_name", itemVenue.name);
                    venueDetailIntent.putExtra("nombre_salon", itemVenue.name);
                    venueDetailIntent.putExtra("venue_id", itemVenue.id);
                    venueDetailIntent.putExtra("nombre_ubicacion", (itemVenue.address != null) ? itemVenue.address : "Sin información");
                    venueDetailIntent.putExtra("selected_category", new Category());
                    venueDetailIntent.putExtra("is_promocion", false);
                    venueDetailIntent.putExtra("distance", "");
                    context.startActivity(venueDetailIntent);
                }
            });
        } else {
            // Only the non-home mode sets a booking listener; the home mode sets the venue icon
            // listener instead.
            holder.goToBooking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VenueServiceDetailActivity.class);
                    intent.putExtra("service", serviceItem.getService());
                    intent.putExtra("coupon_code", activity != null ? activity.couponCode : null);
                    intent.putExtra("venue_options", serviceItem.getVenueOptions());
                    intent.putExtra("venue", serviceItem.getVenue());
                    intent.putExtra("is_promocion", false);
                    // The selection is logged with the stored country code and the service id just
                    // before the detail screen opens.
                    Analytics.getInstance().trackServiceSelected(Libcomun.getStoredCountryCode(context), serviceItem.getService().id, serviceItem.getName());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Switches a row to the discounted look: icon and discounted price visible, and the original
     * price grey and struck through.
     */
    private void setDiscountedPrice(ChildViewHolder holder, Double servicePriceDiscount) {
        holder.discountIcon.setVisibility(View.VISIBLE);
        holder.serviceDiscountPrice.setVisibility(View.VISIBLE);
        // ORs the strike flag into the current flags; the non-discount branch later clears all
        // flags by setting them to 0.
        holder.servicePrice.setPaintFlags(holder.servicePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.servicePrice.setTextColor(context.getResources().getColor(R.color.grey_label));
        holder.serviceDiscountPrice.setText(Libcomun.moneyFormat(servicePriceDiscount));
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    /**
     * Inner holders are stored in view tags and have their fields filled by ButterKnife on
     * construction.
     */
    public class GroupViewHolder {
        @BindView(R.id.categoryTitleLayout) LinearLayout categoryLayout;
        @BindView(R.id.categoryTitle) TextView categoryLabel;
        @BindView(R.id.collapseIcon) ImageView collapseIcon;
        @BindView(R.id.expandIcon) ImageView expandIcon;

        public GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public class ChildViewHolder{
        @BindView(R.id.serviceNameInfo) TextView serviceName;
        @BindView(R.id.timeDuration) TextView serviceDuration;
        @BindView(R.id.servicePrice) TextView servicePrice;
        @BindView(R.id.serviceDiscountPrice) TextView serviceDiscountPrice;
        @BindView(R.id.venueNameInfo) TextView venueNameInfo;
        @BindView(R.id.venueDirectionInfo) TextView venueDirectionInfo;
        @BindView(R.id.separator_line) TextView separatorLine;
        @BindView(R.id.locationLogo) ImageView pinLogo;
        @BindView(R.id.goToBooking) RelativeLayout goToBooking;
        @BindView(R.id.goToBookingIcon) Button goToBookingIcon;
        @BindView(R.id.discountLogo) ImageView discountIcon;
        @BindView(R.id.goToIcon) Button gotoVenueIcon;
        @BindView(R.id.venueInfoGroup) RelativeLayout venueInfoLayout;

        public ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
