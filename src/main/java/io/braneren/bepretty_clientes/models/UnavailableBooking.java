/*
 * Serializable booking record with start and end dates, prices, service and user. It formats times
 * and dates in the zone returned by Libcomun.getBePrettyTimeZone, and it renders its local start
 * time as a short label.
 */
package io.braneren.bepretty_clientes.models;

import android.content.Context;

import io.braneren.bepretty_clientes.util.Libcomun;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class UnavailableBooking extends BaseBooking implements Serializable {
    public double id;
    public boolean is_unavailability;
    public BeautyProvider beauty_provider;
    public String local_start_date;
    public String start_date;
    public Service venue_service;
    public User user;
    public String local_end_date;
    public String end_date;
    public String message;
    public Price saved_money;
    public Price discounted_price;
    public Price final_price;
    public Price price;
    public int cellHeight = 0;
    public TimeZone timeZone;

    public UnavailableBooking() {

    }

    /**
     * Shifts startDate into the zone from Libcomun.getBePrettyTimeZone before printing it with
     * "hh:mm a", which gives a 12-hour time with a marker. For example, 14:30 in that zone prints
     * as "02:30" followed by the PM marker of the default locale.
     */
    public String getHumanizedTime(Context context, DateTime startDate) {
        DateTimeFormatter fmt = DateTimeFormat.forPattern(("hh:mm a"));
        return fmt.print(startDate.withZone(DateTimeZone.forTimeZone(Libcomun.getBePrettyTimeZone(context))));
    }

    /**
     * Applies the same zone shift, then prints a two-digit day and the full month name in the
     * default locale.
     */
    public String getHumanizedDate(Context context, DateTime startDate) {
        DateTimeFormatter fmt = DateTimeFormat.forPattern(("dd MMMM"));
        return fmt.print(startDate.withZone(DateTimeZone.forTimeZone(Libcomun.getBePrettyTimeZone(context))));
    }


    /**
     * Returns the service's is_bsp_required flag, and throws NullPointerException if venue_service
     * is null.
     */
    public Boolean getServiceRequiresProvider(){
        return this.venue_service.is_bsp_required;
    }

    @Override
    public String toString() {
        // local_start_date is parsed as a date-time without an offset and placed in the default
        // zone, so the label shows the wall-clock hour and minute from the string. A time part of
        // 09:05 gives "9h05": the hour is unpadded and the minutes are padded to two digits by
        // DecimalFormat("00").
        DateTime startDate = ISODateTimeFormat.dateTimeParser().parseLocalDateTime(local_start_date).toDateTime();
        int hour = startDate.getHourOfDay();
        int minutes = startDate.getMinuteOfHour();
        DecimalFormat mFormat = new DecimalFormat("00");
        return String.valueOf(hour) + "h" + mFormat.format(minutes);
    }
}
