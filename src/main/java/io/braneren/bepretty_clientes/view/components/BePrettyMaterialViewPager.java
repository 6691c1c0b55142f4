/*
 * Material view pager that exposes its header and can show or hide the header logo. On each page
 * change it re-enables header scrolling if the app's own animator had turned it off.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.util.AttributeSet;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.MaterialViewPagerAnimator;
import com.github.florent37.materialviewpager.MaterialViewPagerHeader;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;

import io.braneren.bepretty_clientes.view.graphics.BePrettyMaterialViewPagerAnimator;

public class BePrettyMaterialViewPager extends MaterialViewPager {

    public BePrettyMaterialViewPager(Context context) {
        super(context);
    }

    public BePrettyMaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BePrettyMaterialViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaterialViewPagerHeader getHeader() {
        // materialViewPagerHeader is a field inherited from MaterialViewPager.
        return materialViewPagerHeader;
    }

    public void hideHeader() {
        // Only the logo is hidden; the rest of the header stays visible.
        materialViewPagerHeader.getLogo().setVisibility(GONE);
    }

    public void showHeader() {
        materialViewPagerHeader.getLogo().setVisibility(VISIBLE);
    }

    /**
     * super.onPageSelected is not called, so selecting a page does only the scroll re-enabling
     * below.
     */
    @Override
    public void onPageSelected(int position) {
        // The animator is looked up by context. If it is absent or not the app's subclass, the
        // instanceof check is false and nothing happens.
        MaterialViewPagerAnimator animator = MaterialViewPagerHelper.getAnimator(getContext());
        if (animator instanceof BePrettyMaterialViewPagerAnimator) {
            BePrettyMaterialViewPagerAnimator beAnimator = (BePrettyMaterialViewPagerAnimator) animator;
            if (beAnimator.isScrollDisabled()) {
                beAnimator.enableOnMaterialScroll();
            }
        }
    }
}
