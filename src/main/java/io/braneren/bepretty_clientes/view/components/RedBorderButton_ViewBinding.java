/*
 * ButterKnife binding for RedBorderButton: finds the container and the label by id and assigns
 * them to the target's fields. unbind nulls both and may run only once.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class RedBorderButton_ViewBinding implements Unbinder {
  private RedBorderButton target;

  @UiThread
  public RedBorderButton_ViewBinding(RedBorderButton target) {
    this(target, target);
  }

  @UiThread
  public RedBorderButton_ViewBinding(RedBorderButton target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
    target.mButtonText = Utils.findRequiredViewAsType(source, R.id.button_text, "field 'mButtonText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedBorderButton target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mButtonText = null;
  }
}
