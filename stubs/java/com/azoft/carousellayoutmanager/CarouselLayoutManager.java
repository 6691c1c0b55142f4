/* Stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager; no registry serves it):
   lays the items out in a row that scrolls (LinearLayoutManager does the work), and after every
   layout and scroll hands each item, with its distance from the centre, to the post-layout
   listener. Items do not wrap around at the ends. */
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CarouselLayoutManager extends LinearLayoutManager {

    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    /** Told of each item after layout: offset is its centre's distance from the row's centre, in
     *  item sizes (0 at the centre, negative before it). */
    public interface PostLayoutListener {
        void transformChild(View child, float offset, int orientation);
    }

    private PostLayoutListener postLayoutListener;

    /**
     * circleLayout is ignored here, so items never wrap round; the library's manager loops them
     * when it is true.
     */
    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        super(null, orientation, false);
    }

    public void setPostLayoutListener(PostLayoutListener listener) {
        postLayoutListener = listener;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformChildren();
        return scrolled;
    }

    private void transformChildren() {
        if (postLayoutListener == null) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float centre = (horizontal ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = Math.max(1, horizontal ? child.getWidth() : child.getHeight());
            float childCentre = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            postLayoutListener.transformChild(child, (childCentre - centre) / size, getOrientation());
        }
    }
}
