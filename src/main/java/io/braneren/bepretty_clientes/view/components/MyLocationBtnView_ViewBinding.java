/*
 * Fills and clears the two bound fields of MyLocationBtnView. The constructor looks up each id
 * under source, casts it and stores it on the target. unbind nulls both fields again.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class MyLocationBtnView_ViewBinding implements Unbinder {
  private MyLocationBtnView target;

  @UiThread
  public MyLocationBtnView_ViewBinding(MyLocationBtnView target) {
    // With one argument, the target's own view tree is searched for the ids.
    this(target, target);
  }

  @UiThread
  public MyLocationBtnView_ViewBinding(MyLocationBtnView target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not an ImageView. The quoted text names the field
    // in that error.
    target.planeImageView = Utils.findRequiredViewAsType(source, R.id.plane_image, "field 'planeImageView'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.user_location_card_view, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLocationBtnView target = this.target;
    // target is set to null on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.planeImageView = null;
    target.cardView = null;
  }
}
