/*
 * Binds PricesLayoutView's fifteen child views to its fields by id and routes clicks on
 * discountInfoButton to onClickDiscountInfo. With one argument the view itself is the search root.
 * unbind runs once: it nulls target, then every bound field, then detaches the click listener, and
 * a second call throws.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class PricesLayoutView_ViewBinding implements Unbinder {
  private PricesLayoutView target;

  /**
   * Holds the clickable view apart from target so the listener can be removed after target's
   * fields are nulled.
   */
  private View discountInfoButtonView;

  @UiThread
  public PricesLayoutView_ViewBinding(PricesLayoutView target) {
    this(target, target);
  }

  @UiThread
  public PricesLayoutView_ViewBinding(final PricesLayoutView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing under source or the view has
    // another class, so the inflated layout must supply every id used here.
    target.priceLabel = Utils.findRequiredViewAsType(source, R.id.price_label, "field 'priceLabel'", TextView.class);
    target.priceValue = Utils.findRequiredViewAsType(source, R.id.price_value, "field 'priceValue'", TextView.class);
    target.discountLabel = Utils.findRequiredViewAsType(source, R.id.discount_label, "field 'discountLabel'", TextView.class);
    target.discountValue = Utils.findRequiredViewAsType(source, R.id.discount_value, "field 'discountValue'", TextView.class);
    target.savedMoneyLabel = Utils.findRequiredViewAsType(source, R.id.saved_money_label, "field 'savedMoneyLabel'", TextView.class);
    target.savedMoneyValue = Utils.findRequiredViewAsType(source, R.id.saved_money_value, "field 'savedMoneyValue'", TextView.class);
    target.finalPriceLabel = Utils.findRequiredViewAsType(source, R.id.final_price_label, "field 'finalPriceLabel'", TextView.class);
    target.finalPriceValue = Utils.findRequiredViewAsType(source, R.id.final_price_value, "field 'finalPriceValue'", TextView.class);
    // The three row containers are typed LinearLayout, so the layout must declare them as
    // LinearLayout or a subclass.
    target.discountPriceLayout = Utils.findRequiredViewAsType(source, R.id.discount_price_layout, "field 'discountPriceLayout'", LinearLayout.class);
    target.savedMoneyLayout = Utils.findRequiredViewAsType(source, R.id.saved_money_layout, "field 'savedMoneyLayout'", LinearLayout.class);
    target.prettyCreditsPriceLayout = Utils.findRequiredViewAsType(source, R.id.pretty_credits_price_layout, "field 'prettyCreditsPriceLayout'", LinearLayout.class);
    target.prettyCreditsValue = Utils.findRequiredViewAsType(source, R.id.pretty_credits_value, "field 'prettyCreditsValue'", TextView.class);
    target.finalPriceLayout = Utils.findRequiredViewAsType(source, R.id.final_price_layout, "field 'finalPriceLayout'", LinearLayout.class);
    // loadingPricesView and discountInfoButton are plain Views, needing no type check.
    target.loadingPricesView = Utils.findRequiredView(source, R.id.loading_prices, "field 'loadingPricesView'");
    view = Utils.findRequiredView(source, R.id.discount_info_button, "field 'discountInfoButton' and method 'onClickDiscountInfo'");
    target.discountInfoButton = view;
    discountInfoButtonView = view;
    // Clicks pass through a debouncing listener, which drops taps that come too close together
    // before calling onClickDiscountInfo.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickDiscountInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PricesLayoutView target = this.target;
    // Guards against a second unbind, which would otherwise work on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.priceLabel = null;
    target.priceValue = null;
    target.discountLabel = null;
    target.discountValue = null;
    target.savedMoneyLabel = null;
    target.savedMoneyValue = null;
    target.finalPriceLabel = null;
    target.finalPriceValue = null;
    target.discountPriceLayout = null;
    target.savedMoneyLayout = null;
    target.prettyCreditsPriceLayout = null;
    target.prettyCreditsValue = null;
    target.finalPriceLayout = null;
    target.loadingPricesView = null;
    target.discountInfoButton = null;

    // Detaching the listener after the fields are nulled stops later taps from reaching
    // onClickDiscountInfo on an unbound view.
    discountInfoButtonView.setOnClickListener(null);
    discountInfoButtonView = null;
  }
}
