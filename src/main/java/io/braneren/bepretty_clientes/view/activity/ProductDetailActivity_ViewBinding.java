/*
 * Binds the product-detail screen's views into fields of a ProductDetailActivity and routes a
 * debounced tap on the purchase layout to its onClickPurchase handler. The one-argument
 * constructor takes the window's decor view as the lookup root and delegates to the two-argument
 * one, which resolves each view by id and stores it on the activity. unbind reverses this by
 * nulling every field, detaching the click listener and dropping its own references. Because it
 * clears target on the first call, it can run only once.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.PricesLayoutView;
import io.braneren.bepretty_clientes.view.components.ProductHeaderView;
import io.braneren.bepretty_clientes.view.components.VenueInfoView;

public class ProductDetailActivity_ViewBinding implements Unbinder {
  private ProductDetailActivity target;

  /**
   * Keeps the purchase layout view so unbind can remove the click listener attached in the
   * constructor.
   */
  private View view22;

  public ProductDetailActivity_ViewBinding(ProductDetailActivity target) {
    // Searches the whole window, so the activity's content view must already be set when this is
    // constructed.
    this(target, target.getWindow().getDecorView());
  }

  public ProductDetailActivity_ViewBinding(final ProductDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, and the quoted
    // text names the field in that error.
    target.productHeaderView = Utils.findRequiredViewAsType(source, R.id.product_header, "field 'productHeaderView'", ProductHeaderView.class);
    target.venueInfoView = Utils.findRequiredViewAsType(source, R.id.venue_info_layout, "field 'venueInfoView'", VenueInfoView.class);
    target.productVariantName = Utils.findRequiredViewAsType(source, R.id.product_variant_name, "field 'productVariantName'", TextView.class);
    target.productVariantStockDescription = Utils.findRequiredViewAsType(source, R.id.product_variant_stock_description, "field 'productVariantStockDescription'", TextView.class);
    target.productVariantQuantity = Utils.findRequiredViewAsType(source, R.id.product_variant_quantity, "field 'productVariantQuantity'", TextView.class);
    target.minusButton = Utils.findRequiredViewAsType(source, R.id.minus_button, "field 'minusButton'", ImageView.class);
    target.plusButton = Utils.findRequiredViewAsType(source, R.id.plus_button, "field 'plusButton'", ImageView.class);
    target.productVariantContainer = Utils.findRequiredViewAsType(source, R.id.product_variant_container, "field 'productVariantContainer'", RelativeLayout.class);
    target.pricesLayoutView = Utils.findRequiredViewAsType(source, R.id.product_prices_layout, "field 'pricesLayoutView'", PricesLayoutView.class);
    // The view is fetched untyped first because it serves both as a field and as the click source,
    // and castView then checks that it is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.purchase_layout, "field 'purchaseLayout' and method 'onClickPurchase'");
    target.purchaseLayout = Utils.castView(view, R.id.purchase_layout, "field 'purchaseLayout'", LinearLayout.class);
    view22 = view;
    // The debouncing listener drops taps that arrive before it re-enables itself, so a quick
    // double tap reaches onClickPurchase once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPurchase();
      }
    });
    target.productInfoCard = Utils.findRequiredView(source, R.id.product_info_card, "field 'productInfoCard'");
    target.loader = Utils.findRequiredView(source, R.id.loader, "field 'loader'");
    target.productContainer = Utils.findRequiredView(source, R.id.product_container, "field 'productContainer'");
  }

  @Override
  public void unbind() {
    ProductDetailActivity target = this.target;
    // A second call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productHeaderView = null;
    target.venueInfoView = null;
    target.productVariantName = null;
    target.productVariantStockDescription = null;
    target.productVariantQuantity = null;
    target.minusButton = null;
    target.plusButton = null;
    target.productVariantContainer = null;
    target.pricesLayoutView = null;
    target.purchaseLayout = null;
    target.productInfoCard = null;
    target.loader = null;
    target.productContainer = null;

    // Removing the listener releases the anonymous class's hold on the activity.
    view22.setOnClickListener(null);
    view22 = null;
  }
}
