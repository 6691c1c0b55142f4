/*
 * Month selector that shows the current month as text above a matching underline. A tap on the
 * container opens a year-and-month dialog; the choice updates the stored date and is passed to an
 * optional listener. setCurrentDate sets the label and the underline width, while the dialog keeps
 * the year and month it was built with.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.dialogs.SimpleDatePickerDialog;
import io.braneren.bepretty_clientes.view.util.ScheduleHandler;

import org.joda.time.DateTime;

public class MonthPicker extends RelativeLayout {

    @BindView(R.id.month_picker)
    TextView mMonthPicker;
    @BindView(R.id.separator_line)
    View monthUnderline;

    public MonthPicker(Context context) {
        super(context);
        init(context);
    }

    public MonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonthPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mView = inflate(getContext(), R.layout.month_picker, this);
        ButterKnife.bind(this, mView);

        // Must run before the dialog is built, because the dialog's year and month are read from
        // mCurrentDate.
        setCurrentDate(new DateTime());

        mSimpleDatePickerDialog = new SimpleDatePickerDialog(context, new SimpleDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int month) {
                DateTime newDate = new DateTime();

                // A month other than the current one starts on day 1, which exists in every month,
                // while the current month keeps today's day. For example, on the 31st, picking
                // month 4 gives April 1, and picking the current month keeps the 31st. Only the
                // month number is compared, not the year.
                mCurrentDate = month != newDate.getMonthOfYear() ? mCurrentDate.withDayOfMonth(1) : newDate;
                mCurrentDate = mCurrentDate.withDate(year, month, mCurrentDate.getDayOfMonth());

                if(mOnMonthSelectedListener != null) {
                    mOnMonthSelectedListener.onMonthSelected(year, month);
                }
            }
        }, mCurrentDate.getYear(), mCurrentDate.getMonthOfYear()-1, false, "Elige una fecha");
    }

    public void setOnMonthSelectedListener(OnMonthSelectedListener listener) {
        mOnMonthSelectedListener = listener;
    }

    public void setCurrentDate(DateTime currentDate) {
        mCurrentDate = currentDate;
        mMonthPicker.setText(mCurrentDate.toString(ScheduleHandler.MONTHFORMAT));
        // Measuring with an unspecified spec gives the text's natural width, which the underline
        // then copies so that it spans exactly the label.
        mMonthPicker.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        ViewGroup.LayoutParams params = monthUnderline.getLayoutParams();
        params.width = mMonthPicker.getMeasuredWidth();
        monthUnderline.setLayoutParams(params);
    }

    public DateTime getCurrentDate() {
        return mCurrentDate;
    }

    @OnClick(R.id.monthPickerContainer)
    public void handleMonthPicker() {
        // The minimum date is reset to the current time before every show rather than fixed when
        // the dialog is built.
        mSimpleDatePickerDialog.setMinDate(new DateTime().getMillis());
        mSimpleDatePickerDialog.show();
    }

    SimpleDatePickerDialog mSimpleDatePickerDialog;

    DateTime mCurrentDate;

    View mView;

    /**
     * Stays null until setOnMonthSelectedListener is called; until then a selection updates the
     * date with no callback.
     */
    OnMonthSelectedListener mOnMonthSelectedListener;

    public interface OnMonthSelectedListener {
        void onMonthSelected(int year, int month);
    }
}
