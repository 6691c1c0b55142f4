/*
 * Connects a TimelineAdapter.BookingItemHolder to its booking card. The constructor fills the
 * holder's view fields by id from the row and routes clicks on element_container to
 * onClickBooking. unbind clears those fields and removes the click listener.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.interfaces.BookingStateContainer;

public class TimelineAdapter$BookingItemHolder_ViewBinding implements Unbinder {
  private TimelineAdapter.BookingItemHolder target;

  private View elementContainerView;

  @UiThread
  public TimelineAdapter$BookingItemHolder_ViewBinding(final TimelineAdapter.BookingItemHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing from the row or if the view has another type, so the
    // layout must contain every one of these ids plus element_container.
    target.venueAddress = Utils.findRequiredViewAsType(source, R.id.venue_address, "field 'venueAddress'", TextView.class);
    target.venueName = Utils.findRequiredViewAsType(source, R.id.venue_name, "field 'venueName'", TextView.class);
    target.serviceName = Utils.findRequiredViewAsType(source, R.id.service_name, "field 'serviceName'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.bookingState = Utils.findRequiredViewAsType(source, R.id.booking_state, "field 'bookingState'", BookingStateContainer.class);
    target.loader = Utils.findRequiredView(source, R.id.progressBar, "field 'loader'");
    view = Utils.findRequiredView(source, R.id.element_container, "method 'onClickBooking'");
    // The container is kept so that unbind can remove the listener installed on it.
    elementContainerView = view;
    // DebouncingOnClickListener drops a tap that follows another too closely, so a quick double
    // tap opens the detail screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBooking();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimelineAdapter.BookingItemHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.venueAddress = null;
    target.venueName = null;
    target.serviceName = null;
    target.duration = null;
    target.date = null;
    target.bookingState = null;
    target.loader = null;

    elementContainerView.setOnClickListener(null);
    elementContainerView = null;
  }
}
