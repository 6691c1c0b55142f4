/*
 * Binds FavoritesFragment's view fields to views from its layout and connects the search button to
 * onClickSearchVenues, then undoes both on unbind. The constructor runs once per bind; unbind may
 * run only once, because it drops the target reference.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class FavoritesFragment_ViewBinding implements Unbinder {
  private FavoritesFragment target;

  private View searchVenuesView;

  public FavoritesFragment_ViewBinding(final FavoritesFragment target, View source) {
    this.target = target;

    // The required lookups throw when an id is absent from source, naming the field in the
    // message, so a layout lacking these views fails at bind time.
    target.favoriteVenueListView = Utils.findRequiredViewAsType(source, R.id.favoriteVenuesList, "field 'favoriteVenueListView'", ListView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.favorites_empty_layout, "field 'emptyView'");
    target.mFavoritesLoader = Utils.findRequiredView(source, R.id.favoritesLoader, "field 'mFavoritesLoader'");
    target.mSwipeRefreshFavorites = Utils.findRequiredViewAsType(source, R.id.swipeRefreshFavorites, "field 'mSwipeRefreshFavorites'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.searchVenues, "method 'onClickSearchVenues'");
    searchVenuesView = view;
    // The debouncing listener drops rapid repeat clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearchVenues(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FavoritesFragment target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favoriteVenueListView = null;
    target.emptyView = null;
    target.mFavoritesLoader = null;
    target.mSwipeRefreshFavorites = null;

    // Clearing the click listener drops the anonymous listener, which holds the fragment.
    searchVenuesView.setOnClickListener(null);
    searchVenuesView = null;
  }
}
