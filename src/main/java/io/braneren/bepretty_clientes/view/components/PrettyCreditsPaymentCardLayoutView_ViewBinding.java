/*
 * Binds the credits card's four child views to its fields and routes clicks on
 * usePrettyCreditsView to onUsePrettyCreditsViewClick. unbind nulls those fields and removes the
 * click listener, and it throws if called twice.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class PrettyCreditsPaymentCardLayoutView_ViewBinding implements Unbinder {
  private PrettyCreditsPaymentCardLayoutView target;

  /**
   * Kept apart from target so unbind can still remove the listener after target's fields are
   * cleared.
   */
  private View usePrettyCreditsClickableView;

  @UiThread
  public PrettyCreditsPaymentCardLayoutView_ViewBinding(PrettyCreditsPaymentCardLayoutView target) {
    this(target, target);
  }

  @UiThread
  public PrettyCreditsPaymentCardLayoutView_ViewBinding(final PrettyCreditsPaymentCardLayoutView target,
      View source) {
    this.target = target;

    View view;
    target.prettyCreditsCheckbox = Utils.findRequiredViewAsType(source, R.id.prettyCreditsCheckbox, "field 'prettyCreditsCheckbox'", ImageView.class);
    target.availablePrettyCreditsTextView = Utils.findRequiredViewAsType(source, R.id.availablePrettyCreditsTextView, "field 'availablePrettyCreditsTextView'", TextView.class);
    target.usedPrettyCreditsTextBox = Utils.findRequiredViewAsType(source, R.id.usedPrettyCreditsTextBox, "field 'usedPrettyCreditsTextBox'", TextView.class);
    // The error text names both the field and the click method, because the same view serves both
    // bindings.
    view = Utils.findRequiredView(source, R.id.usePrettyCreditsView, "field 'usePrettyCreditsView' and method 'onUsePrettyCreditsViewClick'");
    target.usePrettyCreditsView = view;
    usePrettyCreditsClickableView = view;
    // The debouncing listener drops taps that come too close together, so a quick double tap does
    // not flip the selection twice and dispatch two actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUsePrettyCreditsViewClick();
      }
    });
    target.loader = Utils.findRequiredView(source, R.id.pretty_credits_loader, "field 'loader'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PrettyCreditsPaymentCardLayoutView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prettyCreditsCheckbox = null;
    target.availablePrettyCreditsTextView = null;
    target.usedPrettyCreditsTextBox = null;
    target.usePrettyCreditsView = null;
    target.loader = null;

    // Removing the listener stops later taps from calling into a view whose fields are now null.
    usePrettyCreditsClickableView.setOnClickListener(null);
    usePrettyCreditsClickableView = null;
  }
}
