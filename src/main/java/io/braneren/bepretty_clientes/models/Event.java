/*
 * Timeline event parsed from JSON, whose ISO date string getDate turns into capitalised
 * relative-time text.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.ocpsoft.prettytime.PrettyTime;

public class Event {
    public String id;
    public String display_title;
    public String date; // iso
    public Boolean is_read;
    @SerializedName("object_type") public String type;
    public TimelineActivity activity;

    /**
     * Parses date with the ISODateTimeFormat.dateTime() pattern and formats it relative to now
     * with PrettyTime. It then upper-cases the first character, so "moments ago" becomes "Moments
     * ago". A null or non-matching date throws.
     */
    public String getDate() {
        DateTimeFormatter formatter = ISODateTimeFormat.dateTime();
        DateTime dateTime = formatter.parseDateTime(date);
        Date javaDate = dateTime.toDate();
        PrettyTime p = new PrettyTime();
        String formatted = p.format(javaDate);
        String first = formatted.substring(0, 1).toUpperCase();
        String end = formatted.substring(1);
        return first + end;
    }
}
