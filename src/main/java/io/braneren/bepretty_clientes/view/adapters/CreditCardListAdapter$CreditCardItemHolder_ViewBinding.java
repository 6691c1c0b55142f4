/*
 * Looks up the credit card button of one list row into CreditCardItemHolder and clears it on
 * unbind; unbind may run only once.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.CreditCardButton;

public class CreditCardListAdapter$CreditCardItemHolder_ViewBinding implements Unbinder {
  private CreditCardListAdapter.CreditCardItemHolder target;

  public CreditCardListAdapter$CreditCardItemHolder_ViewBinding(
      CreditCardListAdapter.CreditCardItemHolder target, View source) {
    this.target = target;

    // Throws if the row layout has no creditCard view or that view is not a CreditCardButton.
    target.creditCardButton = Utils.findRequiredViewAsType(source, R.id.creditCard, "field 'creditCardButton'", CreditCardButton.class);
  }

  @Override
  public void unbind() {
    CreditCardListAdapter.CreditCardItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.creditCardButton = null;
  }
}
