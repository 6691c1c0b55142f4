/*
 * Keeps an id plus a start-hour and end-hour string for each weekday, and reports whether any day
 * is open.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public class WeeklySchedule implements Serializable {
    public int id;

    public String monday_start_hour;
    public String monday_end_hour;

    public String tuesday_start_hour;
    public String tuesday_end_hour;

    public String wednesday_start_hour;
    public String wednesday_end_hour;

    public String thursday_start_hour;
    public String thursday_end_hour;

    public String friday_start_hour;
    public String friday_end_hour;

    public String saturday_start_hour;
    public String saturday_end_hour;

    public String sunday_start_hour;
    public String sunday_end_hour;


    /**
     * Returns true once any one day has both hours non-null, and a day with only a start or only
     * an end does not count. The strings are never parsed, so even an empty string marks a day
     * open. Example: with only saturday_start_hour set the result is false; adding
     * saturday_end_hour makes it true.
     */
    public boolean hasOpenDays() {
        return (sunday_start_hour != null && sunday_end_hour != null) ||
                (saturday_start_hour != null && saturday_end_hour != null) ||
                (monday_start_hour != null && monday_end_hour != null) ||
                (tuesday_start_hour != null && tuesday_end_hour != null) ||
                (wednesday_start_hour != null && wednesday_end_hour != null) ||
                (thursday_start_hour != null && thursday_end_hour != null) ||
                (friday_start_hour != null && friday_end_hour != null);
    }
}
