/*
 * Shows recommended services in a RecyclerView, each row inflated from a layout resource chosen by
 * the caller and filled by an inner view holder. The adapter only hands the item at a position to
 * the holder's bind. bind sets the name, duration and price, picks a discounted, gift or plain
 * price display, and can show the venue name and address. Views are attached to the holder through
 * ButterKnife when the holder is created. Tapping the go-to icon, when the layout has one, tracks
 * the choice and opens the service detail screen for the item last bound.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Discount;
import io.braneren.bepretty_clientes.models.ServiceItem;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.activity.VenueServiceDetailActivity;

import java.util.List;

public class RecommendedServiceRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as passed and read only for binding and counting, so the owner must notify the
     * adapter after changing it.
     */
    List<ServiceItem> mItems;
    Context mContext;
    int mServiceLayout;
    public static final int SERVICE = 1;
    /**
     * Passed to each new holder; when true the layout must contain the optional venue views and
     * booking icon, because bind uses them without null checks.
     */
    boolean hasVenueInfo;
    /**
     * When true, opening the detail screen starts it in a fresh task that replaces the current
     * one.
     */
    boolean clearTask;

    public RecommendedServiceRecyclerAdapter(Context context, List<ServiceItem> items, int serviceLayout, boolean hasVenueInfo, boolean clearTaskFlag) {
        super();
        mContext = context;
        mItems = items;
        mServiceLayout = serviceLayout;
        this.hasVenueInfo = hasVenueInfo;
        this.clearTask = clearTaskFlag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // The layout comes from the constructor, so one adapter can serve different row designs;
        // viewType is ignored because getItemViewType returns SERVICE for every row.
        v = LayoutInflater.from(parent.getContext()).inflate(mServiceLayout, parent, false);
        return new ServiceViewHolder(v, hasVenueInfo);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every holder made by onCreateViewHolder is a ServiceViewHolder, which is what lets this
        // cast hold.
        ServiceItem item = mItems.get(position);
        ((ServiceViewHolder)holder).bind(item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return SERVICE;
    }


    /************************
     * SERVICE VIEW HOLDER
     ***********************/
    public class ServiceViewHolder extends RecyclerView.ViewHolder{
        boolean hasVenueInfo;
        /**
         * Set by bind and read by the click handler, so a tap always refers to the item most
         * recently bound to this row.
         */
        ServiceItem mServiceItem;

        @BindView(R.id.serviceNameInfo) TextView serviceName;
        @BindView(R.id.timeDuration) TextView serviceDuration;
        @BindView(R.id.servicePrice) TextView servicePrice;
        @BindView(R.id.serviceDiscountPrice) TextView serviceDiscountPrice;
        @BindView(R.id.venueNameInfo) @Nullable TextView venueNameInfo;
        @BindView(R.id.venueDirectionInfo) @Nullable TextView venueDirectionInfo;
        @BindView(R.id.separator_line) TextView separatorLine;
        @BindView(R.id.locationLogo) @Nullable ImageView pinLogo;
        @BindView(R.id.goToBooking) RelativeLayout goToBooking;
        @BindView(R.id.goToBookingIcon) @Nullable Button goToBookingIcon;
        @BindView(R.id.discountLogo) ImageView discountIcon;
        @BindView(R.id.goToIcon) @Nullable View gotoVenueIcon;
        @BindView(R.id.venueInfoGroup) @Nullable RelativeLayout venueInfoLayout;

        /**
         * The holder is an inner class, so bind and the click handler reach the adapter's mContext
         * and clearTask directly.
         */
        public ServiceViewHolder(View v, boolean hasVenueInfo){
            super(v);
            this.hasVenueInfo = hasVenueInfo;
            ButterKnife.bind(this,v);
        }

        @Optional
        @OnClick(R.id.goToIcon)
        public void onClickServiceItem(){
            // The analytics event is sent before the intent is built and carries the same service
            // the intent does.
            Analytics.getInstance().trackSelectedRecommendedService(mServiceItem.getService());
            Intent callingIntent = VenueServiceDetailActivity.getCallingIntent(mContext, mServiceItem.getService(), null, mServiceItem.getVenueOptions(),false, mServiceItem.getVenue());
            // setFlags replaces any flags the intent already had with NEW_TASK plus CLEAR_TASK, so
            // the detail screen becomes the root of a new task.
            if(clearTask) callingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(callingIntent);
        }

        public void bind(ServiceItem serviceItem){


            Venue venue = serviceItem.getVenue();

            mServiceItem = serviceItem;

            // A missing price is shown as 0.0, while a missing discounted price stays null so the
            // branches below can tell "no discounted price" apart from zero.
            Double originalPrice = serviceItem.getPrice() != null ? serviceItem.getPrice().doubleValue() : 0.0;
            Double discountedPrice = serviceItem.getDiscountedPrice() != null ? serviceItem.getDiscountedPrice() : null;
            Discount itemDiscount = serviceItem.getDiscount();

            serviceName.setText(serviceItem.getName());
            serviceDuration.setText(serviceItem.getTimeLength() + " min");
            servicePrice.setText(Libcomun.moneyFormat(originalPrice));


            /********************************************************************************************************
             * Verify if this service is done with the latest discount, or the service is a general service discount
             ******************************************************************************************************/
            if(itemDiscount != null && !itemDiscount.is_canceled && (discountedPrice != null || itemDiscount.value.getPercentage().doubleValue() == 1.0)) {
                // Reached for an active, uncancelled discount that has a discounted price or a
                // percentage of exactly 1.0. Example: price 100 and discounted 80 show 100 struck
                // through in grey next to 80. A percentage of 1.0 or a discounted price of 0
                // replaces the price text with the gift string. With percentage 1.0 the ||
                // short-circuits, so a null discounted price is never read.
                setDiscountedPrice(discountedPrice);
                if (itemDiscount.value.getPercentage().doubleValue() == 1.0 || discountedPrice.doubleValue() == 0.0)
                    serviceDiscountPrice.setText(mContext.getString(R.string.regalo_txt));
            }else if (discountedPrice != null && discountedPrice > 0.0) {
                // Without an active discount, a positive discounted price still gets the
                // struck-through display; zero or null falls through to the plain price.
                setDiscountedPrice(discountedPrice);
            }else{
                // Undoes every change setDiscountedPrice makes, because a recycled holder may
                // carry an earlier row's discount styling. INVISIBLE keeps the icon's space while
                // GONE removes the text, and setPaintFlags(0) clears all paint flags, not only
                // strike-through.
                discountIcon.setVisibility(View.INVISIBLE);
                serviceDiscountPrice.setVisibility(View.GONE);
                servicePrice.setPaintFlags(0);
                servicePrice.setTextColor(Color.BLACK);
            }


            // When false the venue views are left as the layout defines them.
            if(hasVenueInfo)
            {
                // Address parts start hidden and are shown again below only for a non-empty
                // address, so a recycled row never keeps an old address.
                pinLogo.setVisibility(View.GONE);
                venueDirectionInfo.setVisibility(View.GONE);
                goToBookingIcon.setVisibility(View.GONE);

                separatorLine.setVisibility(View.VISIBLE);
                venueInfoLayout.setVisibility(View.VISIBLE);

                venueNameInfo.setText(venue.name);

                if(venue.address != null && !venue.address.isEmpty()){
                    venueDirectionInfo.setVisibility(View.VISIBLE);
                    pinLogo.setVisibility(View.VISIBLE);
                    venueDirectionInfo.setText(venue.address);
                }
            }
        }

        /**
         * Strike-through is added to the existing paint flags instead of replacing them, and the
         * grey colour is read through the adapter's context.
         */
        private void setDiscountedPrice(Double discountedPrice){
            discountIcon.setVisibility(View.VISIBLE);
            serviceDiscountPrice.setVisibility(View.VISIBLE);
            servicePrice.setPaintFlags(servicePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            servicePrice.setTextColor(mContext.getResources().getColor(R.color.grey_label));
            serviceDiscountPrice.setText(Libcomun.moneyFormat(discountedPrice));
        }
    }
}
