/* Stand-in for MaterialViewPager (com.github.florent37.materialviewpager; no registry serves it).
   Written from this app's calls, with its layout built in code: a ViewPager filling the view, and
   over it a header (MaterialViewPagerHeader) of a coloured background with an image, a toolbar at
   the top, the logo (the views that the layout puts inside the pager) at the bottom of the
   background, and a strip of page titles below it that follows the pager. The listener's
   HeaderDesign gives the header its colour and image. */
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.materialviewpager.header.HeaderDesign;

public class MaterialViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    public interface Listener {
        HeaderDesign getHeaderDesign(int page);
    }

    protected MaterialViewPagerHeader materialViewPagerHeader;
    private final ViewPager viewPager;
    private final Toolbar toolbar;
    private final ImageView headerImage;
    private final TabStrip tabStrip;
    private final FrameLayout logo;
    private Listener listener;

    public MaterialViewPager(Context context) {
        this(context, null);
    }

    public MaterialViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialViewPager(Context context, AttributeSet attrs, int defStyle) {
        // Custom attributes in attrs go unread here; the library's pager takes its header, logo
        // and colours from them.
        super(context, attrs, defStyle);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RelativeLayout header = new RelativeLayout(context);
        FrameLayout background = new FrameLayout(context);
        background.setId(View.generateViewId());
        headerImage = new ImageView(context);
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        background.addView(headerImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        header.addView(background, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) Utils.dpToPx(200, context)));

        logo = new FrameLayout(context);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_BOTTOM, background.getId());
        header.addView(logo, logoParams);

        tabStrip = new TabStrip(context);
        RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) Utils.dpToPx(48, context));
        tabParams.addRule(RelativeLayout.BELOW, background.getId());
        header.addView(tabStrip, tabParams);

        toolbar = new Toolbar(context);
        header.addView(toolbar, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        materialViewPagerHeader = new MaterialViewPagerHeader(header, background, toolbar, logo);
    }

    /** The views that the layout puts inside the pager make the header's logo. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 2) {
            View child = getChildAt(2);
            removeViewAt(2);
            logo.addView(child);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (materialViewPagerHeader.originalTitleY == 0) {
            materialViewPagerHeader.originalTitleY = logo.getY();
        }
    }

    public MaterialViewPagerHeader getHeader() {
        return materialViewPagerHeader;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Returns this stub's own TabStrip; the library returns a PagerSlidingTabStrip.
     */
    public TabStrip getPagerTitleStrip() {
        return tabStrip;
    }

    public void setMaterialViewPagerListener(Listener listener) {
        this.listener = listener;
        notifyHeaderChanged();
    }

    /** Shows the image in the header, fading it in over fadeDuration ms. */
    public void setImageDrawable(Drawable drawable, int fadeDuration) {
        headerImage.setImageDrawable(drawable);
        if (fadeDuration > 0) {
            headerImage.setAlpha(0f);
            headerImage.animate().alpha(1f).setDuration(fadeDuration);
        }
    }

    /** Asks the listener again for the current page's design. */
    public void notifyHeaderChanged() {
        if (listener == null) {
            return;
        }
        HeaderDesign design = listener.getHeaderDesign(viewPager.getCurrentItem());
        if (design != null) {
            // Colour and image change at once here; the library's pager fades from one design to
            // the next.
            materialViewPagerHeader.headerBackground.setBackgroundColor(ContextCompat.getColor(getContext(), design.getColorRes()));
            if (design.getDrawable() != null) {
                headerImage.setImageDrawable(design.getDrawable());
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        notifyHeaderChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** The page titles in a row; a tap opens the page, the open page's title is bold. */
    public static class TabStrip extends HorizontalScrollView {
        private final LinearLayout titles;
        private ViewPager pager;

        TabStrip(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            setBackgroundColor(Color.argb(0x66, 0, 0, 0));
            titles = new LinearLayout(context);
            addView(titles, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        public void setViewPager(ViewPager viewPager) {
            pager = viewPager;
            PagerAdapter adapter = viewPager.getAdapter();
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    fill();
                }
            });
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            });
            fill();
        }

        private void fill() {
            titles.removeAllViews();
            PagerAdapter adapter = pager.getAdapter();
            int padding = (int) Utils.dpToPx(16, getContext());
            for (int i = 0; i < adapter.getCount(); i++) {
                final int page = i;
                TextView title = new TextView(getContext());
                title.setText(adapter.getPageTitle(i));
                title.setTextColor(Color.WHITE);
                title.setGravity(Gravity.CENTER);
                title.setPadding(padding, 0, padding, 0);
                title.setOnClickListener(v -> pager.setCurrentItem(page));
                titles.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            select(pager.getCurrentItem());
        }

        private void select(int position) {
            for (int i = 0; i < titles.getChildCount(); i++) {
                TextView title = (TextView) titles.getChildAt(i);
                title.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
                title.setAlpha(i == position ? 1f : 0.7f);
            }
        }
    }
}
