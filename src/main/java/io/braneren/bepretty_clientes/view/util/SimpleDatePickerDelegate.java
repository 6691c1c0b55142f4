/*
 * Drives a month spinner (0 to 11, with short localized names) and a year spinner inside a given
 * view, keeping the pair within a minimum and a maximum date. Each user change clamps the month,
 * then notifies the listener set by init. setMinDate and setMaxDate reset the year range and clamp
 * again. Both limits start at broad defaults set in the constructor, so the spinners work before
 * any limits are given.
 */
package io.braneren.bepretty_clientes.view.util;

import android.view.View;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import io.braneren.bepretty_clientes.R;

/**
 * Month and year spinners of a month/year picker; months are zero-based.
 */
public class SimpleDatePickerDelegate {

    private final NumberPicker monthSpinner;
    private final NumberPicker yearSpinner;
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();
    /**
     * Null until init runs, so changes before then are clamped but not reported.
     */
    private OnDateChangedListener listener;

    public SimpleDatePickerDelegate(View root, boolean showSpinners) {
        monthSpinner = (NumberPicker) root.findViewById(R.id.month);
        yearSpinner = (NumberPicker) root.findViewById(R.id.year);
        monthSpinner.setVisibility(showSpinners ? View.VISIBLE : View.GONE);
        yearSpinner.setVisibility(showSpinners ? View.VISIBLE : View.GONE);
        // Only YEAR and MONTH of these calendars are ever read, so the day and time left over from
        // getInstance do not matter.
        minDate.set(1900, Calendar.JANUARY, 1);
        maxDate.set(2100, Calendar.DECEMBER, 31);
        monthSpinner.setMinValue(0);
        monthSpinner.setMaxValue(11);
        monthSpinner.setDisplayedValues(DateFormatSymbols.getInstance().getShortMonths());
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                clamp();
                if (listener != null) {
                    listener.onDateChanged(getYear(), getMonth());
                }
            }
        };
        monthSpinner.setOnValueChangedListener(onChange);
        yearSpinner.setOnValueChangedListener(onChange);
        updateYearRange();
    }

    public void init(int year, int month, OnDateChangedListener onDateChangedListener) {
        listener = onDateChangedListener;
        yearSpinner.setValue(year);
        monthSpinner.setValue(month);
        // Clamps once both values are set, so a month before the minimum in the minimum year moves
        // up to the minimum's month.
        clamp();
    }

    public int getYear() {
        return yearSpinner.getValue();
    }

    public int getMonth() {
        return monthSpinner.getValue();
    }

    public void setMinDate(long date) {
        // Takes epoch milliseconds, read as a year and month in the default time zone.
        minDate.setTimeInMillis(date);
        updateYearRange();
    }

    public void setMaxDate(long date) {
        maxDate.setTimeInMillis(date);
        updateYearRange();
    }

    private void updateYearRange() {
        // Only the year spinner gets the range. The month spinner keeps 0 to 11 and relies on
        // clamp in the edge years.
        yearSpinner.setMinValue(minDate.get(Calendar.YEAR));
        yearSpinner.setMaxValue(maxDate.get(Calendar.YEAR));
        clamp();
    }

    /**
     * Keeps the chosen month between the minimum and maximum dates.
     */
    private void clamp() {
        // For example, with a minimum in month 2 and the year spinner on that year, a chosen month
        // 0 moves to 2, while in any later year month 0 stays. The year is never changed here.
        if (getYear() == minDate.get(Calendar.YEAR) && getMonth() < minDate.get(Calendar.MONTH)) {
            monthSpinner.setValue(minDate.get(Calendar.MONTH));
        }
        if (getYear() == maxDate.get(Calendar.YEAR) && getMonth() > maxDate.get(Calendar.MONTH)) {
            monthSpinner.setValue(maxDate.get(Calendar.MONTH));
        }
    }

    public interface OnDateChangedListener {
        void onDateChanged(int year, int month);
    }
}
