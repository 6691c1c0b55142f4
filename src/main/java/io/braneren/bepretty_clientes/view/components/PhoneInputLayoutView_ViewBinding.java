/*
 * Binds PhoneInputLayoutView's six child views to its fields by resource id and clears them again
 * on unbind. The one-argument constructor searches the view itself; the two-argument one looks up
 * every id under source. A binding can be unbound only once, because unbind nulls target first.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class PhoneInputLayoutView_ViewBinding implements Unbinder {
  private PhoneInputLayoutView target;

  @UiThread
  public PhoneInputLayoutView_ViewBinding(PhoneInputLayoutView target) {
    this(target, target);
  }

  @UiThread
  public PhoneInputLayoutView_ViewBinding(PhoneInputLayoutView target, View source) {
    this.target = target;

    // Each lookup throws with the field named in the message if the id is missing under source or
    // the view has another class, so the layout must contain all six ids.
    target.phoneInput = Utils.findRequiredViewAsType(source, R.id.phone_input, "field 'phoneInput'", EditText.class);
    target.phoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'phoneLabel'", TextView.class);
    target.phoneIcon = Utils.findRequiredViewAsType(source, R.id.phone_icon, "field 'phoneIcon'", ImageView.class);
    target.disclaimerIcon = Utils.findRequiredViewAsType(source, R.id.disclaimer_icon, "field 'disclaimerIcon'", ImageView.class);
    target.disclaimerText = Utils.findRequiredViewAsType(source, R.id.disclaimer_text, "field 'disclaimerText'", TextView.class);
    // separatorLine is kept as a plain View, so no type check is made.
    target.separatorLine = Utils.findRequiredView(source, R.id.separator_line, "field 'separatorLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneInputLayoutView target = this.target;
    // A second unbind finds target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneInput = null;
    target.phoneLabel = null;
    target.phoneIcon = null;
    target.disclaimerIcon = null;
    target.disclaimerText = null;
    target.separatorLine = null;
  }
}
