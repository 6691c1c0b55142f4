/*
 * Holds the view lookups behind MapActivity's three @BindView fields. The constructor fills
 * mapView, venuesRecycleView and venuesLoader from the layout through required lookups, and unbind
 * sets them back to null.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import io.braneren.bepretty_clientes.R;

public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    // Without an explicit root, views are searched from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapActivity_ViewBinding(MapActivity target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.venuesRecycleView = Utils.findRequiredViewAsType(source, R.id.nearVenuesList, "field 'venuesRecycleView'", RecyclerView.class);
    target.venuesLoader = Utils.findRequiredViewAsType(source, R.id.venuesLoader, "field 'venuesLoader'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.venuesRecycleView = null;
    target.venuesLoader = null;
  }
}
