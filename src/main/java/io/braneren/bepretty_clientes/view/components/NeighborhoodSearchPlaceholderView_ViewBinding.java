/*
 * Connects NeighborhoodSearchPlaceholderView to its layout. It fills the search layout,
 * placeholder text and icon fields, and makes a tap on neighborhood_search call
 * openNeighborhoodDialog. The clicked view is also kept in its own field, so unbind can remove
 * that listener after the target's fields are cleared.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class NeighborhoodSearchPlaceholderView_ViewBinding implements Unbinder {
  private NeighborhoodSearchPlaceholderView target;

  /**
   * Kept only so unbind can detach the click listener from it.
   */
  private View neighborhoodSearchView;

  @UiThread
  public NeighborhoodSearchPlaceholderView_ViewBinding(NeighborhoodSearchPlaceholderView target) {
    this(target, target);
  }

  @UiThread
  public NeighborhoodSearchPlaceholderView_ViewBinding(final NeighborhoodSearchPlaceholderView target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method. The message names both, so a missing
    // id is reported against either use.
    view = Utils.findRequiredView(source, R.id.neighborhood_search, "field 'mSearchLayout' and method 'openNeighborhoodDialog'");
    target.mSearchLayout = Utils.castView(view, R.id.neighborhood_search, "field 'mSearchLayout'", RelativeLayout.class);
    neighborhoodSearchView = view;
    // DebouncingOnClickListener drops a repeated click that arrives in quick succession, so a
    // double tap does not open two dialogs. target is final so this anonymous listener can call
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openNeighborhoodDialog();
      }
    });
    target.mSearchPlaceholder = Utils.findRequiredViewAsType(source, R.id.search_neighborhood_placeholder, "field 'mSearchPlaceholder'", TextView.class);
    target.mSearchIcon = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'mSearchIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NeighborhoodSearchPlaceholderView target = this.target;
    // target is cleared on the first unbind, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchLayout = null;
    target.mSearchPlaceholder = null;
    target.mSearchIcon = null;

    // The anonymous listener holds target, so leaving it on the view would keep the cleared target
    // reachable from it.
    neighborhoodSearchView.setOnClickListener(null);
    neighborhoodSearchView = null;
  }
}
