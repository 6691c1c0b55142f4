/*
 * ButterKnife binding for RewardHeaderView: the constructor fills the three annotated fields from
 * views found by id, and unbind clears them. The target reference marks whether binding is active,
 * so unbind may run only once.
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

public class RewardHeaderView_ViewBinding implements Unbinder {
  private RewardHeaderView target;

  @UiThread
  public RewardHeaderView_ViewBinding(RewardHeaderView target) {
    // Using the target as the source means ids are searched within the header view's own
    // hierarchy.
    this(target, target);
  }

  @UiThread
  public RewardHeaderView_ViewBinding(RewardHeaderView target, View source) {
    this.target = target;

    // The id rewardDescription fills the field rewardText. The quoted name appears in the error
    // thrown if the id is missing.
    target.rewardText = Utils.findRequiredViewAsType(source, R.id.rewardDescription, "field 'rewardText'", TextView.class);
    target.rewardBannerImage = Utils.findRequiredViewAsType(source, R.id.rewardBannerImage, "field 'rewardBannerImage'", ImageView.class);
    target.rewardInfoContainer = Utils.findRequiredViewAsType(source, R.id.rewardInfoContainer, "field 'rewardInfoContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardHeaderView target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardText = null;
    target.rewardBannerImage = null;
    target.rewardInfoContainer = null;
  }
}
