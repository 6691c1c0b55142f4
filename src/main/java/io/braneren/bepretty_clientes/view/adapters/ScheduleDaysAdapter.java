/*
 * Shows a row of calendar days for booking, one cell per DayItem, styled as today, selected, past,
 * full or closed. Binding first resets the cell's colours, background and label because holders
 * are reused. It then applies at most one of the today, selected, past or full styles. Last, it
 * checks the venue's weekly schedule for that weekday, which can add a closed label on top of any
 * earlier choice. Closed and full states are also recorded on the DayItem itself through setClosed
 * and setFull.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.DayItem;
import io.braneren.bepretty_clientes.models.WeeklySchedule;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class ScheduleDaysAdapter extends RecyclerView.Adapter<ScheduleDaysAdapter.DataObjectHolder> {

    private List<DayItem> dayItems;
    private WeeklySchedule weeklySchedule;
    private Context context;
    /**
     * Joda pattern of two-digit day, dash and full month name, used only to recognise today's
     * item.
     */
    private  String DAYMONTHFORMAT = "dd-MMMM";
    /**
     * Reference date for both the today match and the past-day check.
     */
    private DateTime today;



    /**
     * Holds the four views of one day cell, found once when the holder is created.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        protected TextView day;
        protected TextView dayName;
        protected TextView closedFullLabel;
        protected ViewGroup container;

        public DataObjectHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.day_item);
            dayName = (TextView) itemView.findViewById(R.id.day_title);
            day = (TextView) itemView.findViewById(R.id.day_number);
            closedFullLabel =(TextView) itemView.findViewById(R.id.closed_full_label);
        }
    }

    public ScheduleDaysAdapter(Context context, List<DayItem> myDataset, WeeklySchedule weeklySchedule, DateTime today) {
        dayItems = myDataset;
        this.weeklySchedule = weeklySchedule;
        this.today = today;
        this.context = context;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,  final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.day_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {

        DayItem item = dayItems.get(position);
        // Printed in the default locale, so today matches only when the item's day is two digits
        // and its month is the full month name in that same locale, e.g. day "07" and month M give
        // "07-M".
        String todayFormatted = DateTimeFormat.forPattern(DAYMONTHFORMAT).withLocale(Locale.getDefault()).print(today);

        // Defaults come first so a recycled holder drops the styling left by an earlier day.
        holder.dayName.setText(item.getDayName());
        holder.day.setText(item.getDay());
        holder.day.setTextColor(context.getResources().getColor(R.color.label_blue));
        holder.day.setBackground(context.getResources().getDrawable(R.drawable.circle_white));
        holder.closedFullLabel.setVisibility(View.GONE);

        // Today is only outlined when not selected; a selected today falls to the next branch and
        // gets the filled style. The branches exclude each other, so a selected past day is styled
        // as selected, not closed.
        if(todayFormatted.equals(item.getDay() + "-" + item.getMonth()) && !item.isSelected()){
            /**
             * This is to know if the calendar user will make a reservation on the same day.
             */
            holder.day.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_border_red));
            holder.day.setTextColor(context.getResources().getColor(R.color.label_blue));

        }else if(item.isSelected()){
            /**
             * If the user select a day to make a reservation, this day will be filled with RED COLOR
             */
            holder.day.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_red_background));
            holder.day.setTextColor(context.getResources().getColor(R.color.white));

        }else if(item.getRawDate().isBefore(today)){

            /**
             * Some days from the past will be before today, those days are going to be disabled.
             */
            setCloseLabel(holder,item);
        }else if(item.isFull()) {
            /**
             * There are no more appointments available for this day.
             */
            setFullLabel(holder,item);
        }

        /**
         *  Validating if the venue has schedule for this day. If the venue does not have any schedule for this day
         *  set this day as closed.
         */

        handleVenueSchedule(weeklySchedule, item,holder);
    }

    /**
     * Joda's getDayOfWeek gives 1 for Monday through 7 for Sunday. A weekday counts as open only
     * when both its start and end hour are set. Missing either marks the day closed, even if it
     * was already styled as today or selected.
     */
    private void handleVenueSchedule(WeeklySchedule weeklySchedule, DayItem item,DataObjectHolder holder){

        boolean hasSchedule;

        switch (item.getRawDate().getDayOfWeek()) {
            case 1:  hasSchedule = !(weeklySchedule.monday_start_hour == null || weeklySchedule.monday_end_hour == null);
                if(!hasSchedule) setCloseLabel(holder,item);
                break;
            case 2:  hasSchedule = !(weeklySchedule.tuesday_start_hour == null || weeklySchedule.tuesday_end_hour == null);
                if(!hasSchedule) setCloseLabel(holder,item);
                break;
            case 3:     hasSchedule = !(weeklySchedule.wednesday_start_hour == null || weeklySchedule.wednesday_end_hour == null);
                if(!hasSchedule) setCloseLabel(holder,item);
                break;
            case 4:     hasSchedule = !(weeklySchedule.thursday_start_hour == null || weeklySchedule.thursday_end_hour == null);
                if(!hasSchedule) setCloseLabel(holder,item);
                break;
            case 5:     hasSchedule = !(weeklySchedule.friday_start_hour == null || weeklySchedule.friday_end_hour == null );
                if(!hasSchedule) setCloseLabel(holder,item);
                break;
            case 6:     hasSchedule = !(weeklySchedule.saturday_start_hour == null || weeklySchedule.saturday_end_hour == null);
                if(!hasSchedule) setCloseLabel(holder,item);
                break;
            case 7:     hasSchedule = !(weeklySchedule.sunday_start_hour == null || weeklySchedule.sunday_end_hour == null);
                if(!hasSchedule) setCloseLabel(holder,item);
                break;
        }

        // Any visible label, closed or full, whether set here or in onBindViewHolder, puts the
        // plain white circle back and removes a today outline or selected fill.
        if(holder.closedFullLabel.getVisibility() == View.VISIBLE)
            holder.day.setBackground(context.getResources().getDrawable(R.drawable.circle_white));


    }

    /**
     * Greys the number and records the closed state on the item, so the flag outlives this cell.
     */
    public void setCloseLabel(DataObjectHolder holder,DayItem item) {
        holder.closedFullLabel.setVisibility(View.VISIBLE);
        holder.closedFullLabel.setText(context.getString(R.string.closed_str).toLowerCase());
        holder.day.setTextColor(context.getResources().getColor(R.color.light_grey));
        item.setClosed(true);
    }

    /**
     * Only stores the new date; cells already on screen keep their styling until they are bound
     * again.
     */
    public void setToday(DateTime today) {
        this.today = today;
    }

    @Override
    public int getItemCount() {
        return dayItems.size();
    }

    /**
     * Used only for days that isFull reports as full, and shares the grey number style of the
     * closed label.
     */
    public void setFullLabel(DataObjectHolder holder, DayItem item) {
        holder.closedFullLabel.setVisibility(View.VISIBLE);
        holder.closedFullLabel.setText(context.getString(R.string.full).toLowerCase());
        holder.day.setTextColor(context.getResources().getColor(R.color.light_grey));
        item.setFull(true);
    }
}
