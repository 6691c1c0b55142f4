/*
 * Binds and releases the views of a ShippingAddressButton. The constructor finds each required
 * child under the source and stores it in the target's fields. Unbind nulls them and fails on a
 * second call.
 */
package io.braneren.bepretty_clientes.view.components;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class ShippingAddressButton_ViewBinding implements Unbinder {
  private ShippingAddressButton target;

  public ShippingAddressButton_ViewBinding(ShippingAddressButton target) {
    // Uses the button itself as the root when looking up its children.
    this(target, target);
  }

  public ShippingAddressButton_ViewBinding(ShippingAddressButton target, View source) {
    this.target = target;

    target.streetName = Utils.findRequiredViewAsType(source, R.id.street_name, "field 'streetName'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CircularCheckBox.class);
    // findRequiredView checks only that the view exists, not its type, so these two fields accept
    // any View.
    target.clickableComponent = Utils.findRequiredView(source, R.id.clickable_component, "field 'clickableComponent'");
    target.underline = Utils.findRequiredView(source, R.id.underline, "field 'underline'");
  }

  @Override
  public void unbind() {
    ShippingAddressButton target = this.target;
    // A repeated unbind throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.streetName = null;
    target.checkbox = null;
    target.clickableComponent = null;
    target.underline = null;
  }
}
