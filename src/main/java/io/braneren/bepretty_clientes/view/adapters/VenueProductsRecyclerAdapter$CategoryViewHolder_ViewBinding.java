/*
 * Wires a category header holder to its layout: it looks up the title row, the label and the two
 * toggle icons in the given view by id, stores them in the holder's fields, and routes taps on the
 * title row to the holder's toggle method. unbind reverses this once, nulling the fields and
 * detaching the listener; a second call throws.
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

public class VenueProductsRecyclerAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs; null afterwards marks the binding as spent.
   */
  private VenueProductsRecyclerAdapter.CategoryViewHolder target;

  /**
   * Kept so unbind can detach the click listener from the same view that received it.
   */
  private View categoryLayoutView;

  public VenueProductsRecyclerAdapter$CategoryViewHolder_ViewBinding(
      final VenueProductsRecyclerAdapter.CategoryViewHolder target, View source) {
    this.target = target;

    View view;
    // A missing view fails here with an exception whose message names both the field and the click
    // method.
    view = Utils.findRequiredView(source, R.id.categoryTitleLayout, "field 'categoryLayout' and method 'onClickCategory'");
    target.categoryLayout = Utils.castView(view, R.id.categoryTitleLayout, "field 'categoryLayout'", LinearLayout.class);
    categoryLayoutView = view;
    // The debouncing listener drops taps arriving in quick succession after the first, so one
    // burst of taps toggles the section once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCategory();
      }
    });
    target.categoryLabel = Utils.findRequiredViewAsType(source, R.id.categoryTitle, "field 'categoryLabel'", TextView.class);
    target.collapseIcon = Utils.findRequiredViewAsType(source, R.id.collapseIcon, "field 'collapseIcon'", ImageView.class);
    target.expandIcon = Utils.findRequiredViewAsType(source, R.id.expandIcon, "field 'expandIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    VenueProductsRecyclerAdapter.CategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryLayout = null;
    target.categoryLabel = null;
    target.collapseIcon = null;
    target.expandIcon = null;

    // Clearing the listener drops the anonymous class's reference to the holder.
    categoryLayoutView.setOnClickListener(null);
    categoryLayoutView = null;
  }
}
