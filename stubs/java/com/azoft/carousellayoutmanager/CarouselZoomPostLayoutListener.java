/* Stand-in for CarouselLayoutManager's CarouselZoomPostLayoutListener: the centre item at full
   size, the others smaller the farther they are from it. */
package com.azoft.carousellayoutmanager;

import android.view.View;

public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public void transformChild(View child, float offset, int orientation) {
        float scale = 1f - 0.2f * Math.min(1f, Math.abs(offset));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
