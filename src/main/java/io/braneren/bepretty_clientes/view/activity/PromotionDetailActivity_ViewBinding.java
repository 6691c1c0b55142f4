/*
 * Binds the promotion-detail screen's loader and recycler view into PromotionDetailActivity
 * fields. There are no click listeners, so unbind only clears those two fields and its own target,
 * and it may run once.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

/**
 * Class to bind views for {@link PromotionDetailActivity}
 */
public final class PromotionDetailActivity_ViewBinding implements Unbinder {
  private PromotionDetailActivity target;

  public PromotionDetailActivity_ViewBinding(PromotionDetailActivity target) {
    // Looks up from the window's decor view, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  public PromotionDetailActivity_ViewBinding(PromotionDetailActivity target, View source) {
    this.target = target;

    target.loader = Utils.findRequiredView(source, R.id.loader, "field 'loader'");
    // Throws if the id is missing or the view is not a RecyclerView.
    target.categorySearchObjectListRecyclerView = Utils.findRequiredViewAsType(source,
        R.id.categorySearchObjectListRecyclerView, "field 'categorySearchObjectListRecyclerView'",
        RecyclerView.class);
  }

  @Override
  public void unbind() {
    PromotionDetailActivity target = this.target;
    // Calling unbind a second time throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loader = null;
    target.categorySearchObjectListRecyclerView = null;
  }
}
