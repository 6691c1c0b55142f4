/*
 * ButterKnife binding for PromotionHeaderView: the constructor looks up each of the five annotated
 * views by id and assigns it to the target's field, and unbind clears them again. The target
 * reference is dropped on the first unbind, so a second call throws.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class PromotionHeaderView_ViewBinding implements Unbinder {
  private PromotionHeaderView target;

  @UiThread
  public PromotionHeaderView_ViewBinding(PromotionHeaderView target) {
    // The one-argument form searches the target view's own hierarchy for the child ids.
    this(target, target);
  }

  @UiThread
  public PromotionHeaderView_ViewBinding(PromotionHeaderView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or its view is of another type. The quoted
    // text names the field in that error.
    target.promotionName = Utils.findRequiredViewAsType(source, R.id.promotionName, "field 'promotionName'", TextView.class);
    target.promotionDescription = Utils.findRequiredViewAsType(source, R.id.promotionDescription, "field 'promotionDescription'", TextView.class);
    target.promotionIconImage = Utils.findRequiredViewAsType(source, R.id.promotionIconImage, "field 'promotionIconImage'", ImageView.class);
    target.promotionBannerImage = Utils.findRequiredViewAsType(source, R.id.promotionBannerImage, "field 'promotionBannerImage'", ImageView.class);
    target.promotionInfoContainer = Utils.findRequiredViewAsType(source, R.id.promotionInfoContainer, "field 'promotionInfoContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionHeaderView target = this.target;
    // target doubles as the bound flag: null means unbind has already run, so
    // IllegalStateException is thrown instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.promotionName = null;
    target.promotionDescription = null;
    target.promotionIconImage = null;
    target.promotionBannerImage = null;
    target.promotionInfoContainer = null;
  }
}
