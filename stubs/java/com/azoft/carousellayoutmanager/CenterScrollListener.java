/* Stand-in for CarouselLayoutManager's CenterScrollListener: when scrolling stops, the item nearest
   the centre slides to the centre. */
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Any LinearLayoutManager is accepted here; the library's listener acts only for a
        // CarouselLayoutManager.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        boolean horizontal = ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL;
        int centre = (horizontal ? recyclerView.getWidth() : recyclerView.getHeight()) / 2;
        Integer nearest = null;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int distance = (horizontal ? (child.getLeft() + child.getRight()) : (child.getTop() + child.getBottom())) / 2 - centre;
            if (nearest == null || Math.abs(distance) < Math.abs(nearest)) {
                nearest = distance;
            }
        }
        if (nearest != null && nearest != 0) {
            if (horizontal) {
                recyclerView.smoothScrollBy(nearest, 0);
            } else {
                recyclerView.smoothScrollBy(0, nearest);
            }
        }
    }
}
