/*
 * Looks up eight views by id inside a source view and stores them in package-visible fields of a
 * FilteredSearchDelegate, then clears those same fields when unbind is called. The constructor
 * must run before unbind, and unbind may run only once. Each required lookup throws if the id is
 * missing from source or, for typed lookups, if the view has another class; the error names the
 * field.
 */
package io.braneren.bepretty_clientes.view.activity.delegate;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.SelectionView;

public final class FilteredSearchDelegate_ViewBinding implements Unbinder {
  private FilteredSearchDelegate target;

  public FilteredSearchDelegate_ViewBinding(FilteredSearchDelegate target, View source) {
    this.target = target;

    // The quoted text only labels the field in the error raised when a lookup fails; it has no
    // effect on the view that is found.
    target.closeDrawerBtn = Utils.findRequiredViewAsType(source, R.id.closeDrawerBtn, "field 'closeDrawerBtn'", ImageView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.categoryFiltersView = Utils.findRequiredViewAsType(source, R.id.category_filter_list, "field 'categoryFiltersView'", RecyclerView.class);
    target.neighborhoodFiltersView = Utils.findRequiredViewAsType(source, R.id.neighborhood_filter_list, "field 'neighborhoodFiltersView'", RecyclerView.class);
    // Looked up without a type check, so toggleFiltersButton stays a plain View and any widget
    // class with this id is accepted.
    target.toggleFiltersButton = Utils.findRequiredView(source, R.id.toggleFiltersButton, "field 'toggleFiltersButton'");
    target.orderRelevant = Utils.findRequiredViewAsType(source, R.id.order_relevant, "field 'orderRelevant'", SelectionView.class);
    target.orderNearest = Utils.findRequiredViewAsType(source, R.id.order_nearest, "field 'orderNearest'", SelectionView.class);
    target.orderRating = Utils.findRequiredViewAsType(source, R.id.order_rating, "field 'orderRating'", SelectionView.class);
  }

  @Override
  public void unbind() {
    FilteredSearchDelegate target = this.target;
    // The first call nulls target, so a second call throws. Copying target to a local first lets
    // its fields still be cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeDrawerBtn = null;
    target.drawerLayout = null;
    target.categoryFiltersView = null;
    target.neighborhoodFiltersView = null;
    target.toggleFiltersButton = null;
    target.orderRelevant = null;
    target.orderNearest = null;
    target.orderRating = null;
  }
}
