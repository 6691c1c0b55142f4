/*
 * A ViewPager that stores a page position, an auto-measure flag and its adapter.
 * reMeasureCurrentPage records the position and asks for a new layout pass. setAutoMeasure and
 * setAdapter only store their values.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class OnBoardingViewPager extends ViewPager {

    private int mCurrentPagePosition = 0;
    private PagerAdapter mAdapter;
    public boolean mAutoMeasure = false;

    public OnBoardingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnBoardingViewPager(Context context) {
        super(context);

    }

    public void setAutoMeasure(boolean autoMeasure) {
        mAutoMeasure = autoMeasure;
    }

    public void reMeasureCurrentPage(int position) {
        mCurrentPagePosition = position;
        // requestLayout schedules a fresh measure and layout of the pager on the next pass.
        requestLayout();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter is stored after super.setAdapter has installed it.
        this.mAdapter = adapter;
    }

}
