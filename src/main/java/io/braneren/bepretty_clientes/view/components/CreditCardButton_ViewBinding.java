/*
 * Binds CreditCardButton's seven view fields by resource id from a source view, and nulls them on
 * unbind. The single-argument constructor uses the target itself as the source. Each lookup fails
 * if its id is absent, and the typed lookups also fail if the view has an unexpected class.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class CreditCardButton_ViewBinding implements Unbinder {
  private CreditCardButton target;

  public CreditCardButton_ViewBinding(CreditCardButton target) {
    this(target, target);
  }

  public CreditCardButton_ViewBinding(CreditCardButton target, View source) {
    this.target = target;

    target.cardTypeIndicator = Utils.findRequiredViewAsType(source, R.id.card_type_indicator, "field 'cardTypeIndicator'", AppCompatImageView.class);
    target.maskedCreditCardNumberTV = Utils.findRequiredViewAsType(source, R.id.masked_card_number, "field 'maskedCreditCardNumberTV'", TextView.class);
    target.creditCardExpirationDate = Utils.findRequiredViewAsType(source, R.id.expiration_date, "field 'creditCardExpirationDate'", TextView.class);
    // The checkbox view in the layout must be a CircularCheckBox for this typed lookup to succeed.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CircularCheckBox.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.clickableComponent = Utils.findRequiredView(source, R.id.clickable_component, "field 'clickableComponent'");
    target.underline = Utils.findRequiredView(source, R.id.underline, "field 'underline'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditCardButton target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardTypeIndicator = null;
    target.maskedCreditCardNumberTV = null;
    target.creditCardExpirationDate = null;
    target.checkbox = null;
    target.container = null;
    target.clickableComponent = null;
    target.underline = null;
  }
}
