/*
 * A smooth scroller that always ends with the target item's leading edge at the list's start,
 * whichever axis the list scrolls on and whichever direction it moves.
 */
package io.braneren.bepretty_clientes.view.util;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * Smooth scroll that ends with the target item at the start of the list.
 */
public class ScrollItemToStart extends LinearSmoothScroller {

    public ScrollItemToStart(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
