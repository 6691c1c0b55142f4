/*
 * Binds VenueInfoView's name, address and logo fields to the children with matching ids in a
 * source view. It fails when a child is missing or has the wrong type, unbind sets the fields back
 * to null, and a second unbind throws IllegalStateException.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class VenueInfoView_ViewBinding implements Unbinder {
  private VenueInfoView target;

  @UiThread
  public VenueInfoView_ViewBinding(VenueInfoView target) {
    // Uses the view as its own source, so ids are looked up inside its own hierarchy.
    this(target, target);
  }

  @UiThread
  public VenueInfoView_ViewBinding(VenueInfoView target, View source) {
    this.target = target;

    // Each lookup checks both presence and class, naming the field in any error.
    target.venueName = Utils.findRequiredViewAsType(source, R.id.venue_name, "field 'venueName'", TextView.class);
    target.venueAddress = Utils.findRequiredViewAsType(source, R.id.venue_address, "field 'venueAddress'", TextView.class);
    target.locationLogo = Utils.findRequiredViewAsType(source, R.id.location_logo, "field 'locationLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VenueInfoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.venueName = null;
    target.venueAddress = null;
    target.locationLogo = null;
  }
}
