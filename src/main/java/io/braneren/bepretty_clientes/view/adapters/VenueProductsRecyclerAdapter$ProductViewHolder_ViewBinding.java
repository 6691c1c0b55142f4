/*
 * Connects a product row holder to its views: six display fields are looked up by id and
 * type-checked into the holder, and a tap on the detail target calls the holder's click method.
 * Only the click target is kept here, because the holder has no field for it, so unbind can detach
 * its listener after nulling the six fields. unbind works once; a second call throws
 * IllegalStateException.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class VenueProductsRecyclerAdapter$ProductViewHolder_ViewBinding implements Unbinder {
  private VenueProductsRecyclerAdapter.ProductViewHolder target;

  /**
   * The detail target view, held here because the holder stores no reference to it.
   */
  private View goToProductDetailView;

  public VenueProductsRecyclerAdapter$ProductViewHolder_ViewBinding(
      final VenueProductsRecyclerAdapter.ProductViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view found is not of the named
    // class.
    target.productName = Utils.findRequiredViewAsType(source, R.id.product_name_info, "field 'productName'", TextView.class);
    target.productPrice = Utils.findRequiredViewAsType(source, R.id.product_price, "field 'productPrice'", TextView.class);
    target.productDiscountPrice = Utils.findRequiredViewAsType(source, R.id.product_discount_price, "field 'productDiscountPrice'", TextView.class);
    target.productDescription = Utils.findRequiredViewAsType(source, R.id.product_description, "field 'productDescription'", TextView.class);
    target.productStock = Utils.findRequiredViewAsType(source, R.id.product_stock, "field 'productStock'", TextView.class);
    target.productImageView = Utils.findRequiredViewAsType(source, R.id.product_image_view, "field 'productImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.go_to_product_detail, "method 'onClickProduct'");
    goToProductDetailView = view;
    // Debounced, so taps arriving in quick succession after the first are dropped instead of each
    // opening the detail screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProduct();
      }
    });
  }

  @Override
  public void unbind() {
    VenueProductsRecyclerAdapter.ProductViewHolder target = this.target;
    // Reading and clearing target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productName = null;
    target.productPrice = null;
    target.productDiscountPrice = null;
    target.productDescription = null;
    target.productStock = null;
    target.productImageView = null;

    goToProductDetailView.setOnClickListener(null);
    goToProductDetailView = null;
  }
}
