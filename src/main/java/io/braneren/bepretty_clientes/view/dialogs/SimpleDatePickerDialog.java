/*
 * Shows a month-and-year picker whose spinner handling lives in a SimpleDatePickerDelegate bound
 * to the inflated layout. OK reports the chosen year and month to an OnDateSetListener, then
 * closes. Cancel just closes. Saved instance state carries the delegate's year and month so the
 * picker can be re-initialised after a restore.
 */
package io.braneren.bepretty_clientes.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.util.SimpleDatePickerDelegate;

public class SimpleDatePickerDialog extends Dialog implements SimpleDatePickerDelegate.OnDateChangedListener {

    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private SimpleDatePickerDelegate mSimpleDatePickerDelegate;
    private OnDateSetListener mDateSetListener;
    private String title;

    /**
     * The layout is inflated and the delegate created here rather than in onCreate, so setMinDate
     * and setMaxDate can be called right after construction, before the dialog is shown.
     * monthOfYear is given to the delegate unchanged.
     */
    public SimpleDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, boolean showSpinners, String title) {
        super(context, R.style.big_dialog);
        mDateSetListener = callBack;
        this.title = title;
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.month_year_picker, null);
        setContentView(root);
        mSimpleDatePickerDelegate = new SimpleDatePickerDelegate(root, showSpinners);
        mSimpleDatePickerDelegate.init(year, monthOfYear, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button okButton = (Button)findViewById(R.id.button_ok);
        Button cancelButton = (Button)findViewById(R.id.button_cancel);
        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        // The title view is hidden unless a non-empty title was passed.
        titleView.setVisibility(View.GONE);
        if (title != null && !title.isEmpty()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDateSetListener != null) {
                    // The listener gets the delegate's month plus one: a delegate month of 0
                    // arrives as 1, and 11 arrives as 12.
                    mDateSetListener.onDateSet(mSimpleDatePickerDelegate.getYear(), mSimpleDatePickerDelegate.getMonth() + 1);
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onDateChanged(int year, int month) {

    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // The raw delegate month is saved without the plus one, and onRestoreInstanceState passes
        // it back to init unchanged, so the two stay in the same numbering.
        state.putInt(YEAR, mSimpleDatePickerDelegate.getYear());
        state.putInt(MONTH, mSimpleDatePickerDelegate.getMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt(YEAR);
        int month = savedInstanceState.getInt(MONTH);
        mSimpleDatePickerDelegate.init(year, month, this);
    }

    public void setMinDate(long minDate) {
        // These calls are forwarded to the delegate as given, without any conversion here.
        mSimpleDatePickerDelegate.setMinDate(minDate);
    }

    public void setMaxDate(long maxDate) {
        mSimpleDatePickerDelegate.setMaxDate(maxDate);
    }

    public interface OnDateSetListener {
        /**
         * monthOfYear is one higher than the delegate's own month value.
         */
        void onDateSet(int year, int monthOfYear);
    }

}
