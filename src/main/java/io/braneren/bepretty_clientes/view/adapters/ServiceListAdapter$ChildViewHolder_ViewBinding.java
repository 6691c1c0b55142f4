/*
 * Fills the service child row holder's thirteen view fields from the inflated row when the binding
 * is built, and unbind sets them all back to null. Every lookup is required, so the row layout
 * must contain each id with the matching widget type. Binding a second time needs a new binding,
 * because a repeated unbind throws.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class ServiceListAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private ServiceListAdapter.ChildViewHolder target;

  public ServiceListAdapter$ChildViewHolder_ViewBinding(ServiceListAdapter.ChildViewHolder target, View source) {
    this.target = target;

    // Each call finds the view by id and casts it to the given class, failing with the field name
    // in the message if the view is missing or has another type. Note that separator_line is
    // expected to be a TextView and the two icon ids are Buttons.
    target.serviceName = Utils.findRequiredViewAsType(source, R.id.serviceNameInfo, "field 'serviceName'", TextView.class);
    target.serviceDuration = Utils.findRequiredViewAsType(source, R.id.timeDuration, "field 'serviceDuration'", TextView.class);
    target.servicePrice = Utils.findRequiredViewAsType(source, R.id.servicePrice, "field 'servicePrice'", TextView.class);
    target.serviceDiscountPrice = Utils.findRequiredViewAsType(source, R.id.serviceDiscountPrice, "field 'serviceDiscountPrice'", TextView.class);
    target.venueNameInfo = Utils.findRequiredViewAsType(source, R.id.venueNameInfo, "field 'venueNameInfo'", TextView.class);
    target.venueDirectionInfo = Utils.findRequiredViewAsType(source, R.id.venueDirectionInfo, "field 'venueDirectionInfo'", TextView.class);
    target.separatorLine = Utils.findRequiredViewAsType(source, R.id.separator_line, "field 'separatorLine'", TextView.class);
    target.pinLogo = Utils.findRequiredViewAsType(source, R.id.locationLogo, "field 'pinLogo'", ImageView.class);
    target.goToBooking = Utils.findRequiredViewAsType(source, R.id.goToBooking, "field 'goToBooking'", RelativeLayout.class);
    target.goToBookingIcon = Utils.findRequiredViewAsType(source, R.id.goToBookingIcon, "field 'goToBookingIcon'", Button.class);
    target.discountIcon = Utils.findRequiredViewAsType(source, R.id.discountLogo, "field 'discountIcon'", ImageView.class);
    target.gotoVenueIcon = Utils.findRequiredViewAsType(source, R.id.goToIcon, "field 'gotoVenueIcon'", Button.class);
    target.venueInfoLayout = Utils.findRequiredViewAsType(source, R.id.venueInfoGroup, "field 'venueInfoLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ServiceListAdapter.ChildViewHolder target = this.target;
    // Guards against double release, and target is cleared before the fields so this instance can
    // no longer touch the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the row views be freed even while the holder object stays
    // reachable.
    target.serviceName = null;
    target.serviceDuration = null;
    target.servicePrice = null;
    target.serviceDiscountPrice = null;
    target.venueNameInfo = null;
    target.venueDirectionInfo = null;
    target.separatorLine = null;
    target.pinLogo = null;
    target.goToBooking = null;
    target.goToBookingIcon = null;
    target.discountIcon = null;
    target.gotoVenueIcon = null;
    target.venueInfoLayout = null;
  }
}
