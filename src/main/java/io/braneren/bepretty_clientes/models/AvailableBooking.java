/*
 * Describes one bookable time slot: an instant, the services it covers and the time zone used to
 * show it. The instant and zone are fixed at construction. Price, discount price and discount are
 * filled in later through setters. Every display method first shifts the instant into the stored
 * zone with getFormatedTimeofDay and then formats the result.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AvailableBooking implements IBooking, Serializable {

    /**
     * Milliseconds since the epoch, as the Joda DateTime constructor takes them.
     */
    public final long timeofDay;
    public Service[] services;
    public final TimeZone timeZone;
    public Discount discount;
    public Price discountPrice;
    public Price price;

    public AvailableBooking(long timeofDay, Service[] service, TimeZone timeZone) {
        this.timeofDay = timeofDay;
        this.services = service;
        this.timeZone = timeZone;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public Price getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(Price discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getHumanizedTime() {
        // Prints a 12-hour clock with an AM/PM marker, so 14:05 in the slot's zone prints as 02:05
        // followed by the marker.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("hh:mm a");
        return fmt.print(getFormatedTimeofDay());
    }


    public long getTimeofDay() {
        return timeofDay;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public DateTime getFormatedTimeofDay() {
        return new DateTime(timeofDay).withZone(DateTimeZone.forTimeZone(this.timeZone));
    }

    @Override
    public int getState() {
        return 0;
    }

    public String getFormattedDate() {
        // Prints the zoned instant down to seconds, with a numeric offset such as +0100 at the
        // end.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
        return fmt.print(getFormatedTimeofDay());
    }

    /**
     * Hours are not padded and minutes are padded to two digits, so 9:05 in the slot's zone gives
     * 9h05.
     */
    @Override public String toString() {
        final DateTime formatedTimeofDay = getFormatedTimeofDay();
        return formatedTimeofDay.getHourOfDay()
                + "h"
                + new DecimalFormat("00").format(formatedTimeofDay.getMinuteOfHour());
    }
}
