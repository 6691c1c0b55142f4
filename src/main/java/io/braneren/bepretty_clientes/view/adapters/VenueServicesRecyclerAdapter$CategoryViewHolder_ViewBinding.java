/*
 * Wires a category header row's views into its CategoryViewHolder. The constructor looks up each
 * required child of the row by id, casts it, stores it in the holder's fields and routes taps on
 * the title layout to onClickCategory. unbind reverses all of that and works only once. The title
 * layout is also kept here so its listener can be detached after the holder's fields are cleared.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class VenueServicesRecyclerAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
    private VenueServicesRecyclerAdapter.CategoryViewHolder target;
    private View categoryLayoutView;

    public VenueServicesRecyclerAdapter$CategoryViewHolder_ViewBinding(final VenueServicesRecyclerAdapter.CategoryViewHolder target, View source) {
        this.target = target;
        // findRequiredView throws if the row has no view with this id, and the quoted description
        // names the field and method in that error.
        View view = Utils.findRequiredView(source, R.id.categoryTitleLayout, "field 'categoryLayout' and method 'onClickCategory'");
        target.categoryLayout = (LinearLayout) Utils.castView(view, R.id.categoryTitleLayout, "field 'categoryLayout'", LinearLayout.class);
        this.categoryLayoutView = view;
        // DebouncingOnClickListener drops repeat taps that arrive before the previous one has been
        // handled, so a quick double tap toggles the section once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCategory();
            }
        });
        target.categoryLabel = (TextView) Utils.findRequiredViewAsType(source, R.id.categoryTitle, "field 'categoryLabel'", TextView.class);
        target.collapseIcon = (ImageView) Utils.findRequiredViewAsType(source, R.id.collapseIcon, "field 'collapseIcon'", ImageView.class);
        target.expandIcon = (ImageView) Utils.findRequiredViewAsType(source, R.id.expandIcon, "field 'expandIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        VenueServicesRecyclerAdapter.CategoryViewHolder target = this.target;
        // A second unbind call fails here, because the first call nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.categoryLayout = null;
        target.categoryLabel = null;
        target.collapseIcon = null;
        target.expandIcon = null;
        this.categoryLayoutView.setOnClickListener(null);
        this.categoryLayoutView = null;
    }
}
