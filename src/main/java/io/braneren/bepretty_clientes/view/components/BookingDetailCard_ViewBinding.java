/*
 * Binds a BookingDetailCard's child views to its fields by resource id and clears them again on
 * unbind. Every lookup is required and typed, so a missing id, or a view of another class, fails
 * at binding time with a message naming the field. unbind nulls each field the constructor set and
 * can succeed only once per binding.
 */
package io.braneren.bepretty_clientes.view.components;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.interfaces.BookingStateContainer;

public class BookingDetailCard_ViewBinding implements Unbinder {
  private BookingDetailCard target;

  public BookingDetailCard_ViewBinding(BookingDetailCard target) {
    // With one argument the card itself is the root searched for the ids.
    this(target, target);
  }

  public BookingDetailCard_ViewBinding(BookingDetailCard target, View source) {
    this.target = target;

    target.serviceHeaderView = Utils.findRequiredViewAsType(source, R.id.service_header_layout, "field 'serviceHeaderView'", ServiceHeaderView.class);
    target.venueName = Utils.findRequiredViewAsType(source, R.id.venueName, "field 'venueName'", TextView.class);
    target.venueAddress = Utils.findRequiredViewAsType(source, R.id.venueAddress, "field 'venueAddress'", TextView.class);
    // This lookup and the one for bpCreditsAwardedContainer are untyped because both fields are
    // declared as plain View.
    target.bookingCanceledIndicator = Utils.findRequiredView(source, R.id.booking_state, "field 'bookingCanceledIndicator'");
    target.startDate = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'startDate'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.provider = Utils.findRequiredViewAsType(source, R.id.provider, "field 'provider'", TextView.class);
    // BookingStateContainer is an interface, so the view under booking_text_state must be a view
    // class implementing it, such as the image or text state view.
    target.bookingState = Utils.findRequiredViewAsType(source, R.id.booking_text_state, "field 'bookingState'", BookingStateContainer.class);
    target.pricesLayoutView = Utils.findRequiredViewAsType(source, R.id.booking_prices, "field 'pricesLayoutView'", PricesLayoutView.class);
    target.bpCreditsAwardedContainer = Utils.findRequiredView(source, R.id.bp_credits_awarded_container, "field 'bpCreditsAwardedContainer'");
    target.bpCreditsAwarded = Utils.findRequiredViewAsType(source, R.id.bp_credits_awarded, "field 'bpCreditsAwarded'", TextView.class);
  }

  @Override
  public void unbind() {
    BookingDetailCard target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the card's references to its child views.
    target.serviceHeaderView = null;
    target.venueName = null;
    target.venueAddress = null;
    target.bookingCanceledIndicator = null;
    target.startDate = null;
    target.startTime = null;
    target.duration = null;
    target.provider = null;
    target.bookingState = null;
    target.pricesLayoutView = null;
    target.bpCreditsAwardedContainer = null;
    target.bpCreditsAwarded = null;
  }
}
