/*
 * Binds the nine view fields of ShippingAddressFormLayoutView to the children with matching ids in
 * a source view. ButterKnife.bind looks up this class to do that work, and unbind clears the
 * fields again.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class ShippingAddressFormLayoutView_ViewBinding implements Unbinder {
  /**
   * The view being bound; it is cleared on unbind, and its being null marks the binding as already
   * released.
   */
  private ShippingAddressFormLayoutView target;

  @UiThread
  public ShippingAddressFormLayoutView_ViewBinding(ShippingAddressFormLayoutView target) {
    // Uses the view as its own source, so ids are searched inside its own hierarchy.
    this(target, target);
  }

  @UiThread
  public ShippingAddressFormLayoutView_ViewBinding(ShippingAddressFormLayoutView target,
      View source) {
    this.target = target;

    // A missing id or a child of the wrong class fails here, and the quoted text names the field
    // in the error.
    target.streetInput = Utils.findRequiredViewAsType(source, R.id.street_input, "field 'streetInput'", EditText.class);
    target.notesInput = Utils.findRequiredViewAsType(source, R.id.notes_input, "field 'notesInput'", EditText.class);
    target.shippingAddressRV = Utils.findRequiredViewAsType(source, R.id.shippingAddresses, "field 'shippingAddressRV'", RecyclerView.class);
    // Fields typed as plain View need no cast, so the untyped lookup is enough.
    target.newShippingAddressButton = Utils.findRequiredView(source, R.id.new_shipping_address_button, "field 'newShippingAddressButton'");
    target.otherShippingAddressesButton = Utils.findRequiredView(source, R.id.other_shipping_address_button, "field 'otherShippingAddressesButton'");
    target.newShippingAddressSection = Utils.findRequiredView(source, R.id.new_shipping_address_section, "field 'newShippingAddressSection'");
    target.shippingAddressesLabel = Utils.findRequiredView(source, R.id.shipping_addresses_label, "field 'shippingAddressesLabel'");
    target.shippingAddressesLoader = Utils.findRequiredView(source, R.id.shipping_addresses_loader, "field 'shippingAddressesLoader'");
    target.shippingAddressesContainer = Utils.findRequiredView(source, R.id.shipping_addresses_container, "field 'shippingAddressesContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShippingAddressFormLayoutView target = this.target;
    // A second unbind throws. The reference is dropped before the fields are cleared, so the
    // binding no longer holds the view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field lets the child views be released with the view.
    target.streetInput = null;
    target.notesInput = null;
    target.shippingAddressRV = null;
    target.newShippingAddressButton = null;
    target.otherShippingAddressesButton = null;
    target.newShippingAddressSection = null;
    target.shippingAddressesLabel = null;
    target.shippingAddressesLoader = null;
    target.shippingAddressesContainer = null;
  }
}
