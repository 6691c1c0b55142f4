/*
 * Turns ISO-8601 timestamp strings into display text in the time zone chosen from the stored
 * country selection, using date-and-time, time-only or date-only patterns read from string
 * resources. All three methods follow the same path: parse, shift to that zone, then format.
 */
package io.braneren.bepretty_clientes.util;

import android.content.Context;

import io.braneren.bepretty_clientes.R;

import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateUtils {

    public static String getFormattedDateTime(Context context, String jodaDate) {
        DateTimeFormatter dtf = ISODateTimeFormat.dateTimeParser();
        TimeZone timeZoneUTC = Libcomun.getBePrettyTimeZone(context);
        DateTimeFormatter formatter = DateTimeFormat.forPattern(context.getString(R.string.date_time_format));
        formatter.withZone(DateTimeZone.forTimeZone(timeZoneUTC));
        // Parsing keeps the offset written in the string, and withZone keeps the same instant, so
        // a value ending in Z shows the local clock of the selected zone. A string that can't be
        // parsed throws IllegalArgumentException.
        return dtf.parseDateTime(jodaDate).withZone(DateTimeZone.forTimeZone(timeZoneUTC)).toString(formatter);
    }

    public static String getFormattedTime(Context context, String jodaDate) {
        DateTimeFormatter dtf = ISODateTimeFormat.dateTimeParser();
        TimeZone timeZoneUTC = Libcomun.getBePrettyTimeZone(context);
        DateTimeFormatter formatter = DateTimeFormat.forPattern(context.getString(R.string.time_format));
        formatter.withZone(DateTimeZone.forTimeZone(timeZoneUTC));
        return dtf.parseDateTime(jodaDate).withZone(DateTimeZone.forTimeZone(timeZoneUTC)).toString(formatter);
    }

    public static String getFormattedDate(Context context, String jodaDate) {
        DateTimeFormatter dtf = ISODateTimeFormat.dateTimeParser();
        TimeZone timeZoneUTC = Libcomun.getBePrettyTimeZone(context);
        DateTimeFormatter formatter = DateTimeFormat.forPattern(context.getString(R.string.date_format));
        formatter.withZone(DateTimeZone.forTimeZone(timeZoneUTC));
        return dtf.parseDateTime(jodaDate).withZone(DateTimeZone.forTimeZone(timeZoneUTC)).toString(formatter);
    }

}
