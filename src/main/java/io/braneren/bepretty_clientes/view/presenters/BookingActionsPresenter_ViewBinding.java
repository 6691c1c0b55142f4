/*
 * Connects BookingActionsPresenter to its layout. The constructor finds each required view in the
 * source view, stores it in the presenter's fields and attaches click listeners that forward to
 * the presenter's handlers. The four clickable views are also kept here so that unbind() can
 * detach their listeners and clear the presenter's fields, after which this binding can't be used
 * again.
 */
package io.braneren.bepretty_clientes.view.presenters;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.IconButton;

public class BookingActionsPresenter_ViewBinding implements Unbinder {
  /**
   * The presenter being filled. It becomes null in unbind(), which is how a second call is
   * detected.
   */
  private BookingActionsPresenter target;

  /**
   * These four fields keep the rate, cancel, rebook and repeat views, in that order, so that
   * unbind() can remove their listeners.
   */
  private View view2131231345;

  private View view2131230857;

  private View view2131231354;

  private View view2131231385;

  public BookingActionsPresenter_ViewBinding(final BookingActionsPresenter target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw IllegalStateException naming the field, so a
    // layout without one of these views fails here rather than at first use.
    target.pendingBookingSection = Utils.findRequiredViewAsType(source, R.id.pending_booking_section, "field 'pendingBookingSection'", LinearLayout.class);
    target.doneBookingSection = Utils.findRequiredViewAsType(source, R.id.done_booking_section, "field 'doneBookingSection'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rate_button, "field 'rateBookingButton'");
    target.rateBookingButton = Utils.castView(view, R.id.rate_button, "field 'rateBookingButton'", IconButton.class);
    view2131231345 = view;
    // The debouncing listener drops a click that follows too soon after an earlier one, so a quick
    // double tap doesn't run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRateButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'");
    target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", IconButton.class);
    view2131230857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.rebook_button, "field 'rescheduleButton'");
    target.rescheduleButton = Utils.castView(view, R.id.rebook_button, "field 'rescheduleButton'", IconButton.class);
    view2131231354 = view;
    // The rebook and repeat views both call addOrUpdateBooking with the clicked view. That method
    // tells them apart by the view's parent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addOrUpdateBooking(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat_booking, "field 'repeatBookingButton'");
    target.repeatBookingButton = Utils.castView(view, R.id.repeat_booking, "field 'repeatBookingButton'", IconButton.class);
    view2131231385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addOrUpdateBooking(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BookingActionsPresenter target = this.target;
    // A second call fails here with IllegalStateException instead of using views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pendingBookingSection = null;
    target.doneBookingSection = null;
    target.rateBookingButton = null;
    target.cancelButton = null;
    target.rescheduleButton = null;
    target.repeatBookingButton = null;

    // Removing the listeners drops their references to the presenter.
    view2131231345.setOnClickListener(null);
    view2131231345 = null;
    view2131230857.setOnClickListener(null);
    view2131230857 = null;
    view2131231354.setOnClickListener(null);
    view2131231354 = null;
    view2131231385.setOnClickListener(null);
    view2131231385 = null;
  }
}
