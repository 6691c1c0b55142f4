/*
 * Connects a ServiceViewHolder to the views of one inflated row: the constructor looks up each id
 * under the source view and stores it in the matching holder field, and unbind() reverses that.
 * Ids looked up as required make construction fail if the layout lacks them. Optional ones, such
 * as the venue views and the go-to icon, are stored as null when absent. The only click wiring is
 * on the go-to icon, which calls the holder's onClickServiceItem. unbind may run once; it clears
 * every field and removes that listener.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class RecommendedServiceRecyclerAdapter$ServiceViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and rejected.
   */
  private RecommendedServiceRecyclerAdapter.ServiceViewHolder target;

  /**
   * Kept apart from the holder's field so unbind can still detach the click listener after that
   * field has been cleared; stays null when the layout has no go-to icon.
   */
  private View gotoVenueIconView;

  public RecommendedServiceRecyclerAdapter$ServiceViewHolder_ViewBinding(final RecommendedServiceRecyclerAdapter.ServiceViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.serviceName = Utils.findRequiredViewAsType(source, R.id.serviceNameInfo, "field 'serviceName'", TextView.class);
    target.serviceDuration = Utils.findRequiredViewAsType(source, R.id.timeDuration, "field 'serviceDuration'", TextView.class);
    target.servicePrice = Utils.findRequiredViewAsType(source, R.id.servicePrice, "field 'servicePrice'", TextView.class);
    target.serviceDiscountPrice = Utils.findRequiredViewAsType(source, R.id.serviceDiscountPrice, "field 'serviceDiscountPrice'", TextView.class);
    target.venueNameInfo = Utils.findOptionalViewAsType(source, R.id.venueNameInfo, "field 'venueNameInfo'", TextView.class);
    target.venueDirectionInfo = Utils.findOptionalViewAsType(source, R.id.venueDirectionInfo, "field 'venueDirectionInfo'", TextView.class);
    target.separatorLine = Utils.findRequiredViewAsType(source, R.id.separator_line, "field 'separatorLine'", TextView.class);
    target.pinLogo = Utils.findOptionalViewAsType(source, R.id.locationLogo, "field 'pinLogo'", ImageView.class);
    target.goToBooking = Utils.findRequiredViewAsType(source, R.id.goToBooking, "field 'goToBooking'", RelativeLayout.class);
    target.goToBookingIcon = Utils.findOptionalViewAsType(source, R.id.goToBookingIcon, "field 'goToBookingIcon'", Button.class);
    target.discountIcon = Utils.findRequiredViewAsType(source, R.id.discountLogo, "field 'discountIcon'", ImageView.class);
    view = source.findViewById(R.id.goToIcon);
    target.gotoVenueIcon = view;
    // Only a layout that has the icon gets a listener; the debouncing listener filters rapid
    // repeat taps, and each accepted tap calls onClickServiceItem on the holder.
    if (view != null) {
      gotoVenueIconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickServiceItem();
        }
      });
    }
    target.venueInfoLayout = Utils.findOptionalViewAsType(source, R.id.venueInfoGroup, "field 'venueInfoLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copying to a local before clearing lets the lines below null the holder's fields after this
    // binding has already marked itself cleared.
    RecommendedServiceRecyclerAdapter.ServiceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Removing the listener stops the row view from keeping a reference to the holder through the
    // anonymous listener.
    if (gotoVenueIconView != null) {
      gotoVenueIconView.setOnClickListener(null);
      gotoVenueIconView = null;
    }
  }
}
