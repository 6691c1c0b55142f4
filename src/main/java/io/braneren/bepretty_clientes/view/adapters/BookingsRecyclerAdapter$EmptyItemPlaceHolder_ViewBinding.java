/*
 * Binds the empty-list placeholder's single button in two ways: as the firstBookingButton field of
 * EmptyItemPlaceHolder and as a click source that calls onClickGoToHome. unbind clears the field
 * and detaches the listener, and it may run only once.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class BookingsRecyclerAdapter$EmptyItemPlaceHolder_ViewBinding implements Unbinder {
  private BookingsRecyclerAdapter.EmptyItemPlaceHolder target;

  private View firstBookingButtonView;

  public BookingsRecyclerAdapter$EmptyItemPlaceHolder_ViewBinding(final BookingsRecyclerAdapter.EmptyItemPlaceHolder target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the error label names both if the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.first_booking_button, "field 'firstBookingButton' and method 'onClickGoToHome'");
    target.firstBookingButton = view;
    firstBookingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGoToHome();
      }
    });
  }

  @Override
  public void unbind() {
    BookingsRecyclerAdapter.EmptyItemPlaceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstBookingButton = null;

    // The listener is removed through this binding's own reference, because target's field was
    // nulled just above.
    firstBookingButtonView.setOnClickListener(null);
    firstBookingButtonView = null;
  }
}
