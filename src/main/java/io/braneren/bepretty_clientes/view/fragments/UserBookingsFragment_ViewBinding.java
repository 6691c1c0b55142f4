/*
 * Fills the three required view fields of UserBookingsFragment from the inflated layout, and sets
 * them back to null on unbind.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class UserBookingsFragment_ViewBinding implements Unbinder {
    private UserBookingsFragment target;

    @UiThread
    public UserBookingsFragment_ViewBinding(UserBookingsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has the
        // wrong type.
        target.mBookingsListView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mBookingsListView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.loadingBookings = Utils.findRequiredView(source, R.id.loadingBookings, "field 'loadingBookings'");
    }

    @Override
    @CallSuper
    public void unbind() {
        UserBookingsFragment target = this.target;
        // The first unbind clears target, so a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBookingsListView = null;
        target.mSwipeRefreshLayout = null;
        target.loadingBookings = null;
    }
}
