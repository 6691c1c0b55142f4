/*
 * A plain mutable holder that the picker fills through setters. Nothing checks that the texts
 * agree with rawDate, so the caller must set both from the same date. Texts that are never set
 * stay null, and flags that are never set stay false.
 */
package io.braneren.bepretty_clientes.models;

import org.joda.time.DateTime;

/**
 * One day cell of the schedule picker.
 */
public class DayItem {
    private String dayName;
    private String day;
    private String month;
    private boolean selected;
    private boolean full;
    private boolean closed;
    /**
     * The date itself, kept beside the display texts for code that needs the date rather than the
     * labels.
     */
    private DateTime rawDate;

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public DateTime getRawDate() {
        return rawDate;
    }

    public void setRawDate(DateTime rawDate) {
        this.rawDate = rawDate;
    }
}
