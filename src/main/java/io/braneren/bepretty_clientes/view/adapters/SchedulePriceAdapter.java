/*
 * Shows the bookable time slots of one day as a selectable list and puts each slot's price, with
 * any discount, next to it. The data set is a list of mixed objects. AvailableBooking entries get
 * prices, discount styling and selection highlighting, and every other entry is shown as full.
 * Binding also writes the price, discount price and discount it shows back onto each
 * AvailableBooking. At most one position is selected at a time. A click calls selectItem, which
 * moves the selection, refreshes both rows and reports the booking to the OnSelectItem listener.
 * setServicePrice and setCurrentDateSelected only change the state read on the next bind, so the
 * caller must refresh the list itself.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.AvailableBooking;
import io.braneren.bepretty_clientes.models.Price;
import io.braneren.bepretty_clientes.models.ServicePrice;
import io.braneren.bepretty_clientes.models.SpecialPrice;
import io.braneren.bepretty_clientes.models.UnavailableBooking;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.util.ScheduleHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class SchedulePriceAdapter extends RecyclerView.Adapter<SchedulePriceAdapter.DataObjectHolder> {

    /**
     * Holds entries of different types; getItemObjectType and instanceof checks decide how each
     * position is drawn.
     */
    private List<?> scheduleDataSet;
    private ServicePrice servicePrice;
    private Context context;
    private DateTime currentSelectedDate;
    private static final int UNAVAILABLE_OBJECT_TYPE = 0;
    private static final int AVAILABLE_OBJECT_TYPE = 1;
    /**
     * Maps position to true for the selected slot. Entries are only added in selectItem, which
     * first removes the previous one, so there is at most one entry.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Starts at 0 and is not reset by resetSelectedItems. If it is stale after a clear, the lookup
     * in selectItem simply finds nothing to delete.
     */
    private int previousPos;
    OnSelectItem selectItemListener;

    public SchedulePriceAdapter(Context context, List<?> weekDataSet, ServicePrice servicePrice, DateTime currentSelectedDate) {
        this.scheduleDataSet = weekDataSet;
        this.servicePrice = servicePrice;
        this.context = context;
        this.currentSelectedDate = currentSelectedDate;
    }

    /**
     * Non-static so that the click handler can call the adapter's selectItem directly.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView timeLabel;
        TextView priceLabel;
        TextView discountPriceLabel;
        TextView closedFullLabel;
        RelativeLayout timePriceLayout;
        List<?> scheduleDataSet;
        ServicePrice servicePrice;

        public DataObjectHolder(View itemView, List<?> scheduleDataSet, ServicePrice servicePrice) {
            super(itemView);
            timeLabel = (TextView) itemView.findViewById(R.id.time_label);
            priceLabel = (TextView) itemView.findViewById(R.id.price_label);
            discountPriceLabel = (TextView) itemView.findViewById(R.id.discount_label);
            closedFullLabel = (TextView) itemView.findViewById(R.id.closed_full_label);
            timePriceLayout = (RelativeLayout) itemView.findViewById(R.id.time_price_item);
            this.scheduleDataSet = scheduleDataSet;
            this.servicePrice = servicePrice;

            timePriceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 (NO_POSITION) while an update is pending. The
                    // range check in selectItem ignores that value.
                    int currentPos = getAdapterPosition();
                    // Rows marked closed or full during binding cannot be selected; this label's
                    // visibility is the only test.
                    if (closedFullLabel.getVisibility() != View.VISIBLE) {
                        selectItem(currentPos,false);
                    }
                }
            });
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_price_item, parent, false);
        return new DataObjectHolder(view, scheduleDataSet, servicePrice);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {

        int objectType = getItemObjectType(scheduleDataSet.get(position));
        // "Now" is taken in the stored country's time zone so that past slots are judged by the
        // salon's local clock.
        TimeZone timeZone = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(context)).getTimeZone();
        DateTime todayDate = DateTime.now().withZone(DateTimeZone.forTimeZone(timeZone));

        //Clean labels
        showPrices(holder);
        // Holders are recycled, so styling left by the previous item must be cleared before this
        // item is drawn.
        resetCloseFullLabel(holder);
        resetPriceWithDiscountStyle(holder.priceLabel);

        if (AVAILABLE_OBJECT_TYPE == objectType) {
            handleAvailableBookingView((AvailableBooking) scheduleDataSet.get(position), todayDate, holder,position);
        } else if (scheduleDataSet.get(position) instanceof UnavailableBooking) {
            handleUnavailableBookingView((UnavailableBooking) scheduleDataSet.get(position), holder);
        } else {
            holder.timeLabel.setSelected(false);
            holder.timeLabel.setText(String.valueOf(scheduleDataSet.get(position)));
            hidePrices(holder);
            setCloseFullLabel(holder, context.getString(R.string.full));
        }
    }

    /**
     * managePrices runs first because it decides whether the discount label is visible. That
     * decides which label gets the selection color. The booking is updated even when the slot
     * turns out to be in the past.
     */
    private void handleAvailableBookingView(AvailableBooking availableBooking, DateTime todayDate, DataObjectHolder holder, int position) {
        managePrices(holder, availableBooking);

        holder.timeLabel.setText(availableBooking.toString());

        // Past time slots are shown as full
        if (availableBooking.getFormatedTimeofDay().isBefore(todayDate)) {
            holder.timeLabel.setSelected(false);
            setCloseFullLabel(holder, context.getString(R.string.full));
            hidePrices(holder);
        } else {
            resetCloseFullLabel(holder);

            TextView priceToShow;
            // When a discount applies, the discounted price is highlighted instead of the
            // struck-through base price.
            if (holder.discountPriceLabel.getVisibility() == View.VISIBLE) {
                priceToShow = holder.discountPriceLabel;
            } else {
                priceToShow = holder.priceLabel;
            }

            // Selection is looked up by position, so it follows the position and not the booking
            // object.
            if (selectedItems.get(position, false)) {
                setSelection(holder.timeLabel, priceToShow);
            } else {
                resetSelection(holder.timeLabel, priceToShow);
            }
        }
    }

    private void handleUnavailableBookingView(UnavailableBooking unavailableBooking, DataObjectHolder holder) {
        holder.timeLabel.setSelected(false);
        holder.timeLabel.setText(unavailableBooking.toString());
        hidePrices(holder);
        setCloseFullLabel(holder, context.getString(R.string.full));
    }

    /**
     * Also writes the price, discount price and discount onto the booking, so the chosen slot
     * carries the price the user saw. When servicePrice or its price is null, the booking is not
     * changed and both price labels are hidden.
     */
    private void managePrices(DataObjectHolder holder, AvailableBooking availableBooking) {
        if (servicePrice != null && servicePrice.price != null) {
            availableBooking.setPrice(servicePrice.price);
            // Hidden first. Only setDiscountPriceLabel makes it visible again, through showPrices.
            holder.discountPriceLabel.setVisibility(View.GONE);
            holder.priceLabel.setText(Libcomun.moneyFormat(servicePrice.price.getAmount()));
            SpecialPrice actualPrice = null;
            // If hourly special prices exist, check whether any of them applies to this booking time
            if(servicePrice.hourly_special_prices == null){
                actualPrice = getSpecialPrice(servicePrice.special_prices);
            }else{
                actualPrice = getHourlySpecialPrice(servicePrice.hourly_special_prices, availableBooking.getFormattedDate());
                if(actualPrice == null){
                    actualPrice = getSpecialPrice(servicePrice.special_prices);
                }
            }

            // Precedence: a special price, then the service-wide discounted_price if its amount is
            // not 0, then no discount. For example, discounted_price with amount 0 and no special
            // price shows the plain price.
            if (actualPrice != null) {
                setDiscountPriceLabel(holder, actualPrice, availableBooking);
                // Only the special-price path sets a discount on the booking. The service-wide
                // path sets only the discount price.
                availableBooking.setDiscount(actualPrice.discount);
            } else if (servicePrice.discounted_price == null || servicePrice.discounted_price.getAmount() == 0) {
                holder.discountPriceLabel.setVisibility(View.GONE);
                resetPriceWithDiscountStyle(holder.priceLabel);
            } else {
                setDiscountPriceLabel(holder, null, availableBooking);
            }
        } else {
            hidePrices(holder);
        }
    }

    /**
     * With a null actualPrice, the service-wide discounted_price is used; managePrices only takes
     * that path after checking it is non-null with a non-zero amount. Both labels become visible
     * and the base price is struck through.
     */
    private void setDiscountPriceLabel(DataObjectHolder holder, SpecialPrice actualPrice, AvailableBooking availableBooking) {
        Price priceToShow;
        if (actualPrice != null) {
            priceToShow = actualPrice.discounted_price;
        } else {
            priceToShow = servicePrice.discounted_price;
        }

        showPrices(holder);
        holder.discountPriceLabel.setText(Libcomun.moneyFormat(priceToShow.getAmount()));
        availableBooking.setDiscountPrice(priceToShow);
        setPriceWithDiscountStyle(holder.priceLabel);
    }

    /**
     * Returns the first special price whose datetime equals the selected date after both pass
     * through the same ISOFORMAT pattern in the country time zone. Equality is only as precise as
     * that pattern. If either string fails to parse, null is returned at once and the remaining
     * entries are not checked. An empty array gives null, and the array must not be null.
     */
    private SpecialPrice getSpecialPrice(SpecialPrice[] specialPrices) {
        TimeZone timeZone = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(context)).getTimeZone();
        for (SpecialPrice specialPrice : specialPrices) {
            // Built on each pass because SimpleDateFormat holds parsing state.
            SimpleDateFormat sdf = new SimpleDateFormat(ScheduleHandler.ISOFORMAT);
            sdf.setTimeZone(timeZone);
            DateTimeFormatter fmt = DateTimeFormat.forPattern(ScheduleHandler.ISOFORMAT);
            Date serverSpecialDate = null;
            Date selectedDate = null;
            try {
                serverSpecialDate = sdf.parse(specialPrice.datetime);
                // The selected DateTime is formatted with the Joda formatter and then re-parsed,
                // so both sides are compared as java.util.Date values.
                selectedDate = sdf.parse(currentSelectedDate.toString(fmt));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (serverSpecialDate == null || selectedDate == null) {
                return null;
            }

            if (serverSpecialDate.compareTo(selectedDate) == 0) {
                return specialPrice;
            }
        }
        return null;
    }
    /**
     * Matches the booking time against half-open ranges [start, end). With start 10:00 and end
     * 11:00, a 10:00 slot matches and an 11:00 slot does not. The first matching entry in array
     * order wins. Joda's parser throws IllegalArgumentException on a string it cannot parse.
     */
    private SpecialPrice getHourlySpecialPrice(SpecialPrice[] specialPrices, String formattedDate) {
        DateTimeFormatter fmt = ISODateTimeFormat.dateTimeParser();
        Date avaibleBookingDate = fmt.parseDateTime(formattedDate).toDate();
        for (SpecialPrice specialPrice : specialPrices) {
            Date serverSpecialDateMin = fmt.parseDateTime(specialPrice.start).toDate();
            Date serverSpecialDateMax = fmt.parseDateTime(specialPrice.end).toDate();
            if(avaibleBookingDate.compareTo(serverSpecialDateMin)>=0 && avaibleBookingDate.compareTo(serverSpecialDateMax)<0){
                return specialPrice;
            }
        }
        return null;
    }

    private void setPriceWithDiscountStyle(TextView priceLabel) {
        // ORs in the strike-through flag so that other paint flags stay set.
        priceLabel.setPaintFlags(priceLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        priceLabel.setTextColor(context.getResources().getColor(R.color.light_grey_label));
    }

    private void resetPriceWithDiscountStyle(TextView priceLabel) {
        // Clears every paint flag, strike-through included.
        priceLabel.setPaintFlags(0);
        priceLabel.setTextColor(context.getResources().getColor(R.color.label_blue));
    }

    private void resetSelection(TextView timeLabel, TextView priceLabel) {
        timeLabel.setSelected(false);
        timeLabel.setTextColor(context.getResources().getColor(R.color.label_blue));
        priceLabel.setTextColor(context.getResources().getColor(R.color.label_blue));
    }

    private void setSelection(TextView timeLabel, TextView priceLabel) {
        timeLabel.setTextColor(context.getResources().getColor(R.color.white));
        priceLabel.setTextColor(context.getResources().getColor(R.color.brand));
        timeLabel.setSelected(true);
    }

    /**
     * Does not notify the RecyclerView, so highlighted rows stay drawn until they are rebound.
     */
    public void resetSelectedItems() {
        selectedItems.clear();
    }

    /**
     * Returns the key of the first true entry, which is the selected position, or -1 when nothing
     * is selected.
     */
    public int getSelectedItem() {
        int pos = selectedItems.indexOfValue(true);

        if (pos != -1)
            return selectedItems.keyAt(pos);
        else
            return -1;
    }

    private void hidePrices(DataObjectHolder holder) {
        holder.priceLabel.setVisibility(View.GONE);
        holder.discountPriceLabel.setVisibility(View.GONE);
    }

    private void showPrices(DataObjectHolder holder) {
        holder.priceLabel.setVisibility(View.VISIBLE);
        holder.discountPriceLabel.setVisibility(View.VISIBLE);
    }

    private void setCloseFullLabel(DataObjectHolder holder, String text) {
        holder.closedFullLabel.setVisibility(View.VISIBLE);
        holder.closedFullLabel.setText(text);
        holder.timeLabel.setTextColor(context.getResources().getColor(R.color.light_grey));
    }

    private void resetCloseFullLabel(DataObjectHolder holder) {
        holder.closedFullLabel.setVisibility(View.GONE);
        holder.timeLabel.setTextColor(context.getResources().getColor(R.color.label_blue));
    }

    //Distintos tipos de objetos para la lista
    private int getItemObjectType(Object obj) {
        // Anything that is not an AvailableBooking, null included, counts as unavailable.
        int type = UNAVAILABLE_OBJECT_TYPE;

        if (obj instanceof AvailableBooking) {
            type = AVAILABLE_OBJECT_TYPE;
        }

        return type;
    }

    @Override
    public int getItemCount() {
        return scheduleDataSet.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the base implementation, which returns NO_ID.
        return super.getItemId(position);
    }

    public void setServicePrice(ServicePrice servicePrice) {
        this.servicePrice = servicePrice;
    }

    public void setCurrentDateSelected(DateTime currentDateSelected) {
        currentSelectedDate = currentDateSelected;
    }

    /**
     * Ignores positions out of range and entries that are not AvailableBooking. Moving from 2 to 5
     * deletes 2, refreshes row 2, stores 5 and refreshes row 5. Selecting the same position again
     * deletes it and stores it again, and the listener fires again. With unselect true the row is
     * still selected, but the listener is not called.
     */
    public void selectItem(int pos,boolean unselect) {
        if (pos < scheduleDataSet.size() && pos > -1) {
            Object obj = scheduleDataSet.get(pos);
            if (obj instanceof AvailableBooking) {
                if (selectedItems.get(previousPos, false)) {
                    selectedItems.delete(previousPos);
                    notifyItemChanged(previousPos);
                }
                previousPos = pos;
                selectedItems.put(pos, true);
                if (selectItemListener != null && !unselect) {
                    selectItemListener.onSelect((AvailableBooking) obj, pos);
                }
                notifyItemChanged(pos);
            }
        }
    }

    public interface OnSelectItem {
        void onSelect(AvailableBooking availableBooking, int pos);
    }

    public void setSelectItemListener(OnSelectItem selectItemListener) {
        this.selectItemListener = selectItemListener;
    }
}
