/*
 * Extends the MaterialViewPager header animation so that each handled scroll also slides the logo
 * and any extra views up in proportion to the scroll, with the extra views copying the logo's
 * alpha. Scroll handling can be switched off and on again, with a listener told on re-enable.
 * hideHeader and showHeader drive the same handler from a 200 ms ValueAnimator. The last offset
 * seen is kept to drop repeated calls and to detect large jumps.
 */
package io.braneren.bepretty_clientes.view.graphics;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.View;

import com.github.florent37.materialviewpager.MaterialViewPagerAnimator;
import com.github.florent37.materialviewpager.Utils;

import io.braneren.bepretty_clientes.view.components.BePrettyMaterialViewPager;

/**
 * Animador del MaterialViewPager que, ademas del scroll del header, desplaza el logo
 * y las vistas extra hacia arriba segun el avance del scroll.
 */
public class BePrettyMaterialViewPagerAnimator extends MaterialViewPagerAnimator {

    boolean mMaterialScrollDisabled = false;

    OnEnableScroll mOnEnableScroll;
    BePrettyMaterialViewPager viewPager;
    View extraViews[];
    float latestYOffset = -1;
    /**
     * Offset jump, in the same units as yOffset, above which a change counts as the keyboard
     * appearing.
     */
    int keyboardScrollThreshold = 100;

    public BePrettyMaterialViewPagerAnimator(BePrettyMaterialViewPager v) {
        super(v);
        this.viewPager = v;
    }

    public BePrettyMaterialViewPagerAnimator(BePrettyMaterialViewPager v, View[] extraViews) {
        super(v);
        this.viewPager = v;
        this.extraViews = extraViews;
    }

    boolean forceScroll = false;

    public boolean isScrollDisabled() {
        return mMaterialScrollDisabled;
    }

    public void setOnEnableScroll(OnEnableScroll o) {
        this.mOnEnableScroll = o;
    }

    /**
     * Ramps an offset from 0 to the toolbar layout height minus 45 dp and feeds each value to
     * onMaterialScrolled; e.g. a 300 px toolbar at density 3 ramps 0 to 165.
     */
    public void hideHeader(final Context context, final View view, Animator.AnimatorListener listener){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) (this.viewPager.getHeader().toolbarLayout.getHeight() - Utils.dpToPx(45, context)));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                onMaterialScrolled(view,value);
            }
        });
        valueAnimator.addListener(listener);
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    /**
     * Same ramp as hideHeader, but passes negated offsets and takes no end listener.
     */
    public void showHeader(final Context context, final View view){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) (this.viewPager.getHeader().toolbarLayout.getHeight() - Utils.dpToPx(45, context)));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                onMaterialScrolled(view,-value);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    public void disableOnMaterialScroll() {
        this.mMaterialScrollDisabled = true;
    }

    /**
     * The listener runs before the flag is cleared, so any scroll it triggers is still ignored.
     */
    public void enableOnMaterialScroll() {
        if (mOnEnableScroll != null) mOnEnableScroll.onEnableScroll();
        this.mMaterialScrollDisabled = false;
    }

    public float getLastPercent(){
        return this.lastPercent;
    }

    @Override
    public boolean onMaterialScrolled(Object view, float yOffset) {
        boolean ret = false;
        if ((mMaterialScrollDisabled)||(yOffset == latestYOffset)){
            return false;
        }

        // un salto grande en el offset se toma como la aparicion del teclado
        boolean isAppearingKeyboard = Math.abs(latestYOffset - yOffset) > keyboardScrollThreshold;
        latestYOffset = yOffset;

        // Views move only when the superclass reports that it handled the scroll, and that result
        // is what this method returns.
        if (ret = super.onMaterialScrolled(view, yOffset)) {

            final View logo = this.viewPager.getHeader().getLogo();

            Resources r = this.viewPager.getResources();
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, r.getDisplayMetrics());
            // Target shift is 400 dp above the header title's original Y; the logo travels
            // distance times p.
            float distance = -px - this.viewPager.getHeader().originalTitleY;

            float p = 1;

            // On a keyboard jump the fraction comes straight from yOffset/scrollMax, e.g. an
            // offset going from 50 to 200 with scrollMax 400 gives p = 0.5; otherwise the
            // superclass's lastPercent is reused.
            if (isAppearingKeyboard) {
                p = yOffset / scrollMax;
            } else {
                p = lastPercent;
            }

            ViewCompat.setTranslationY(logo, distance * p);

            if (extraViews != null) {
                // Extra views use a shorter 250 dp distance with the same fraction, and copy the
                // logo's alpha so they fade with it.
                px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, r.getDisplayMetrics());
                float extraItemDistance = -px - this.viewPager.getHeader().originalTitleY;
                for (int i = 0; i < extraViews.length; i++) {

                    ViewCompat.setTranslationY(extraViews[i], extraItemDistance * p);
                    ViewCompat.setAlpha(extraViews[i], logo.getAlpha());
                }
            }
        }
        return ret;
    }


    public interface OnEnableScroll {
        public void onEnableScroll();
    }

}
