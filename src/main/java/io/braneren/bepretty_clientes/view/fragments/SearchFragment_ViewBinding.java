/*
 * Binds the views of a search fragment's layout to that fragment's fields, and clears them again.
 * The constructor looks up each view by resource id in the given root view and stores it on the
 * fragment, casting some of them to concrete widget types. unbind sets every one of those fields
 * back to null so the fragment stops holding views from a destroyed layout. The constructor runs
 * first, and each binding can be unbound only once.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.branch.referral.R;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields were filled; unbind sets it to null to mark the bindings as cleared.
   */
  private SearchFragment target;

  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the id is not present under source, and the quoted description
    // names the field in that error message.
    target.fragmentToolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'fragmentToolbar'");
    target.activityToolbar = Utils.findRequiredView(source, io.braneren.bepretty_clientes.R.id.toolbarDefault, "field 'activityToolbar'");
    target.mNoResultsPlaceholder = Utils.findRequiredView(source, io.braneren.bepretty_clientes.R.id.noResults, "field 'mNoResultsPlaceholder'");
    target.mFiltersButton = Utils.findRequiredView(source, io.braneren.bepretty_clientes.R.id.toggleFiltersButton, "field 'mFiltersButton'");
    // findRequiredViewAsType also casts to the given class, so a layout element of another type
    // fails here instead of when the fragment uses it.
    target.mActiveFiltersLabel = Utils.findRequiredViewAsType(source, io.braneren.bepretty_clientes.R.id.activeFilters, "field 'mActiveFiltersLabel'", TextView.class);
    target.mFiltersImg = Utils.findRequiredViewAsType(source, io.braneren.bepretty_clientes.R.id.filtersImg, "field 'mFiltersImg'", ImageView.class);
    target.mCategoryLabel = Utils.findRequiredViewAsType(source, io.braneren.bepretty_clientes.R.id.categoryLabel, "field 'mCategoryLabel'", TextView.class);
    target.mMapButton = Utils.findRequiredViewAsType(source, io.braneren.bepretty_clientes.R.id.mapButton, "field 'mMapButton'", ImageButton.class);
    target.mResults = Utils.findRequiredViewAsType(source, io.braneren.bepretty_clientes.R.id.resultsList, "field 'mResults'", RecyclerView.class);
    target.servicesListView = Utils.findRequiredViewAsType(source, io.braneren.bepretty_clientes.R.id.services_list, "field 'servicesListView'", RecyclerView.class);
    target.relevantListView = Utils.findRequiredViewAsType(source, io.braneren.bepretty_clientes.R.id.relevant_list, "field 'relevantListView'", RecyclerView.class);
    target.venuesLabel = Utils.findRequiredView(source, io.braneren.bepretty_clientes.R.id.venues_label, "field 'venuesLabel'");
    target.servicesLabel = Utils.findRequiredView(source, io.braneren.bepretty_clientes.R.id.services_label, "field 'servicesLabel'");
    target.relevantLabel = Utils.findRequiredView(source, io.braneren.bepretty_clientes.R.id.relevant_label, "field 'relevantLabel'");
    target.seeMoreServicesButton = Utils.findRequiredView(source, io.braneren.bepretty_clientes.R.id.see_more_services, "field 'seeMoreServicesButton'");
    target.seeMoreVenuesButton = Utils.findRequiredView(source, io.braneren.bepretty_clientes.R.id.see_more_venues, "field 'seeMoreVenuesButton'");
    target.refreshView = Utils.findRequiredViewAsType(source, io.braneren.bepretty_clientes.R.id.refresh, "field 'refreshView'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind call finds target already null and throws rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field the constructor assigned is nulled, so the fragment keeps no references to the
    // old view hierarchy.
    target.fragmentToolbar = null;
    target.activityToolbar = null;
    target.mNoResultsPlaceholder = null;
    target.mFiltersButton = null;
    target.mActiveFiltersLabel = null;
    target.mFiltersImg = null;
    target.mCategoryLabel = null;
    target.mMapButton = null;
    target.mResults = null;
    target.servicesListView = null;
    target.relevantListView = null;
    target.venuesLabel = null;
    target.servicesLabel = null;
    target.relevantLabel = null;
    target.seeMoreServicesButton = null;
    target.seeMoreVenuesButton = null;
    target.refreshView = null;
  }
}
