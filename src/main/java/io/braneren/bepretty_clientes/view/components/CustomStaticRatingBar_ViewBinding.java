/*
 * Binds the five star ImageViews ratingStar1 to ratingStar5 of a source view into
 * CustomStaticRatingBar's star1 to star5, and nulls them on unbind. The single-argument
 * constructor uses the target itself as the source. A missing id, or a view that is not an
 * ImageView, makes the binding fail.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class CustomStaticRatingBar_ViewBinding implements Unbinder {
  private CustomStaticRatingBar target;

  public CustomStaticRatingBar_ViewBinding(CustomStaticRatingBar target) {
    this(target, target);
  }

  public CustomStaticRatingBar_ViewBinding(CustomStaticRatingBar target, View source) {
    this.target = target;

    target.star1 = Utils.findRequiredViewAsType(source, R.id.ratingStar1, "field 'star1'", ImageView.class);
    target.star2 = Utils.findRequiredViewAsType(source, R.id.ratingStar2, "field 'star2'", ImageView.class);
    target.star3 = Utils.findRequiredViewAsType(source, R.id.ratingStar3, "field 'star3'", ImageView.class);
    target.star4 = Utils.findRequiredViewAsType(source, R.id.ratingStar4, "field 'star4'", ImageView.class);
    target.star5 = Utils.findRequiredViewAsType(source, R.id.ratingStar5, "field 'star5'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomStaticRatingBar target = this.target;
    // unbind works once; calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.star1 = null;
    target.star2 = null;
    target.star3 = null;
    target.star4 = null;
    target.star5 = null;
  }
}
