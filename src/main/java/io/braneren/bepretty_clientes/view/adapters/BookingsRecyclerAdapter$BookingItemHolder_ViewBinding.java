/*
 * Wires a BookingItemHolder to its booking row layout. Nine views are looked up into the holder's
 * fields, and the element container gets a click listener that calls the holder's onClickBooking.
 * The container itself is stored only in this binding, because unbind needs it to detach that
 * listener. The constructor runs before unbind, and unbind may run only once.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.VerticalLine;
import io.braneren.bepretty_clientes.view.components.interfaces.BookingStateContainer;

public class BookingsRecyclerAdapter$BookingItemHolder_ViewBinding implements Unbinder {
  private BookingsRecyclerAdapter.BookingItemHolder target;

  /**
   * Holds the clickable container so that unbind can remove the listener set in the constructor;
   * the holder has no field for this view.
   */
  private View elementContainer;

  public BookingsRecyclerAdapter$BookingItemHolder_ViewBinding(final BookingsRecyclerAdapter.BookingItemHolder target,
      View source) {
    this.target = target;

    View view;
    target.venueAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'venueAddress'", TextView.class);
    target.venueName = Utils.findRequiredViewAsType(source, R.id.venueName, "field 'venueName'", TextView.class);
    target.serviceName = Utils.findRequiredViewAsType(source, R.id.service_name, "field 'serviceName'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.bookingState = Utils.findRequiredViewAsType(source, R.id.booking_state, "field 'bookingState'", BookingStateContainer.class);
    target.verticalLine = Utils.findRequiredViewAsType(source, R.id.line, "field 'verticalLine'", VerticalLine.class);
    target.loader = Utils.findRequiredView(source, R.id.progressBar, "field 'loader'");
    target.mainContainer = Utils.findRequiredView(source, R.id.main_container, "field 'mainContainer'");
    // The label mentions the method rather than a field because this view is only used to route
    // clicks to onClickBooking.
    view = Utils.findRequiredView(source, R.id.element_container, "method 'onClickBooking'");
    elementContainer = view;
    // DebouncingOnClickListener ignores further clicks until the first has been handled, so a
    // quick double tap opens the booking detail once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBooking();
      }
    });
  }

  @Override
  public void unbind() {
    BookingsRecyclerAdapter.BookingItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.venueAddress = null;
    target.venueName = null;
    target.serviceName = null;
    target.duration = null;
    target.date = null;
    target.bookingState = null;
    target.verticalLine = null;
    target.loader = null;
    target.mainContainer = null;

    // Removing the listener drops the anonymous class's reference to target, which nulling the
    // holder's fields above does not do.
    elementContainer.setOnClickListener(null);
    elementContainer = null;
  }
}
