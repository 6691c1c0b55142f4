/*
 * Binds CircularButton's icon image, main layout and stroked container by resource id, and clears
 * them on unbind, which may succeed only once. Both layouts are checked only as ViewGroup, so any
 * layout class in the XML satisfies the type check.
 */
package io.braneren.bepretty_clientes.view.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class CircularButton_ViewBinding implements Unbinder {
  private CircularButton target;

  public CircularButton_ViewBinding(CircularButton target) {
    // The button itself is the root searched for the ids.
    this(target, target);
  }

  public CircularButton_ViewBinding(CircularButton target, View source) {
    this.target = target;

    target.buttonImage = Utils.findRequiredViewAsType(source, R.id.button_image, "field 'buttonImage'", ImageView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", ViewGroup.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.button_container, "field 'containerLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    CircularButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw IllegalStateException.
    this.target = null;

    target.buttonImage = null;
    target.mainLayout = null;
    target.containerLayout = null;
  }
}
