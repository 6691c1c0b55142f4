/*
 * Binds ProductHeaderView's title, image and description views to its fields by id and clears them
 * on unbind. The one-argument constructor searches the view itself.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class ProductHeaderView_ViewBinding implements Unbinder {
  private ProductHeaderView target;

  @UiThread
  public ProductHeaderView_ViewBinding(ProductHeaderView target) {
    this(target, target);
  }

  @UiThread
  public ProductHeaderView_ViewBinding(ProductHeaderView target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw with the field name in the
    // message.
    target.productVariantTitle = Utils.findRequiredViewAsType(source, R.id.product_variant_title, "field 'productVariantTitle'", TextView.class);
    target.productVariantImageView = Utils.findRequiredViewAsType(source, R.id.product_variant_image_view, "field 'productVariantImageView'", ImageView.class);
    target.productVariantDescription = Utils.findRequiredViewAsType(source, R.id.product_variant_description, "field 'productVariantDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductHeaderView target = this.target;
    // Nulling target before the fields means a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productVariantTitle = null;
    target.productVariantImageView = null;
    target.productVariantDescription = null;
  }
}
