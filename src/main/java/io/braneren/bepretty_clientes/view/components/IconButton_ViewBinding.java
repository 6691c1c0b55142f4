/*
 * Binds an IconButton's clickable child, caption and image from its layout by id, and clears those
 * fields again on unbind. No listeners are attached here.
 */
package io.braneren.bepretty_clientes.view.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class IconButton_ViewBinding implements Unbinder {
  private IconButton target;

  public IconButton_ViewBinding(IconButton target) {
    this(target, target);
  }

  public IconButton_ViewBinding(IconButton target, View source) {
    this.target = target;

    target.clickableComponent = Utils.findRequiredView(source, R.id.clickable_component, "field 'clickableComponent'");
    // The typed lookup throws if the view is missing or is not a TextView, and the next one does
    // the same for an ImageView.
    target.buttonText = Utils.findRequiredViewAsType(source, R.id.button_text, "field 'buttonText'", TextView.class);
    target.buttonImage = Utils.findRequiredViewAsType(source, R.id.button_image, "field 'buttonImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    IconButton target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clickableComponent = null;
    target.buttonText = null;
    target.buttonImage = null;
  }
}
