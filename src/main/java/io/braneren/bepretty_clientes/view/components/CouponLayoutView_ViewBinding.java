/*
 * Binds CouponLayoutView's six view fields by resource id from a source view, and clears them
 * again on unbind. The single-argument constructor uses the target itself as the source. Each
 * lookup fails if the id is missing from the source, and the typed lookups also fail if the view
 * has an unexpected class.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class CouponLayoutView_ViewBinding implements Unbinder {
  private CouponLayoutView target;

  public CouponLayoutView_ViewBinding(CouponLayoutView target) {
    this(target, target);
  }

  public CouponLayoutView_ViewBinding(CouponLayoutView target, View source) {
    this.target = target;

    target.couponCode = Utils.findRequiredViewAsType(source, R.id.coupon_code_input, "field 'couponCode'", EditText.class);
    target.couponValidityImg = Utils.findRequiredViewAsType(source, R.id.coupon_validity_img, "field 'couponValidityImg'", ImageView.class);
    target.couponValue = Utils.findRequiredViewAsType(source, R.id.coupon_value, "field 'couponValue'", TextView.class);
    target.validationMessage = Utils.findRequiredViewAsType(source, R.id.validation_message, "field 'validationMessage'", TextView.class);
    // The separator and the loader are looked up as plain View, so their class is not checked.
    target.separatorLine = Utils.findRequiredView(source, R.id.separator_line, "field 'separatorLine'");
    target.validatingCouponLoader = Utils.findRequiredView(source, R.id.validating_coupon_loader, "field 'validatingCouponLoader'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponLayoutView target = this.target;
    // unbind can succeed only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference before clearing the target's fields.
    this.target = null;

    target.couponCode = null;
    target.couponValidityImg = null;
    target.couponValue = null;
    target.validationMessage = null;
    target.separatorLine = null;
    target.validatingCouponLoader = null;
  }
}
