/*
 * Binds the five view fields of WebPayOneClickPaymentFormLayoutView from a source view by ID, and
 * clears them again on unbind.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class WebPayOneClickPaymentFormLayoutView_ViewBinding implements Unbinder {
  private WebPayOneClickPaymentFormLayoutView target;

  @UiThread
  public WebPayOneClickPaymentFormLayoutView_ViewBinding(WebPayOneClickPaymentFormLayoutView target) {
    // Uses the target itself as the view in which the children are looked up.
    this(target, target);
  }

  @UiThread
  public WebPayOneClickPaymentFormLayoutView_ViewBinding(WebPayOneClickPaymentFormLayoutView target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing ID or a view of the wrong type fails here, naming the
    // field in the message.
    target.creditCardsRV = Utils.findRequiredViewAsType(source, R.id.creditCards, "field 'creditCardsRV'", RecyclerView.class);
    target.otherCreditCardButton = Utils.findRequiredView(source, R.id.other_credit_card_button, "field 'otherCreditCardButton'");
    target.creditCardsLabel = Utils.findRequiredView(source, R.id.credit_cards_label, "field 'creditCardsLabel'");
    target.creditCardsLoader = Utils.findRequiredView(source, R.id.credit_cards_loader, "field 'creditCardsLoader'");
    target.cardSelectionContainer = Utils.findRequiredView(source, R.id.card_selection_container, "field 'cardSelectionContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WebPayOneClickPaymentFormLayoutView target = this.target;
    // Unbinding works once; target is nulled first, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the target no longer holds the views.
    target.creditCardsRV = null;
    target.otherCreditCardButton = null;
    target.creditCardsLabel = null;
    target.creditCardsLoader = null;
    target.cardSelectionContainer = null;
  }
}
