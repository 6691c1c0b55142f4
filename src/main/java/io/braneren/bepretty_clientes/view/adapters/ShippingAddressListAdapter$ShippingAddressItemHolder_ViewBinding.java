/*
 * Wires a ShippingAddressItemHolder to its row view: the constructor looks up the view with id
 * shippingAddress and stores it in the holder's shippingAddressButton field, and unbind releases
 * that reference.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.ShippingAddressButton;

public class ShippingAddressListAdapter$ShippingAddressItemHolder_ViewBinding implements Unbinder {
  private ShippingAddressListAdapter.ShippingAddressItemHolder target;

  @UiThread
  public ShippingAddressListAdapter$ShippingAddressItemHolder_ViewBinding(ShippingAddressListAdapter.ShippingAddressItemHolder target,
      View source) {
    this.target = target;

    // Throws if the row has no view with that id or if that view is not a ShippingAddressButton.
    target.shippingAddressButton = Utils.findRequiredViewAsType(source, R.id.shippingAddress, "field 'shippingAddressButton'", ShippingAddressButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShippingAddressListAdapter.ShippingAddressItemHolder target = this.target;
    // Each binding can be unbound only once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shippingAddressButton = null;
  }
}
