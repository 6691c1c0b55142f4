/*
 * Connects PayUPaymentFormLayoutView's fields to its layout. The constructor looks up each
 * required id under source, casts it where a type is given and stores it on the target; unbind
 * clears them all. Three views, card_date_input, card_date_btn and card_date_input_layout, each
 * call chooseDate when clicked. So tapping the field, its button or the surrounding layout runs
 * the same method. A missing id or a view of the wrong type throws during construction, naming the
 * field or method involved.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class PayUPaymentFormLayoutView_ViewBinding implements Unbinder {
  private PayUPaymentFormLayoutView target;

  /**
   * Each of these three views is kept only so that unbind can remove its click listener.
   */
  private View cardDateInputView;

  private View cardDateBtnView;

  private View cardDateLayoutView;

  @UiThread
  public PayUPaymentFormLayoutView_ViewBinding(PayUPaymentFormLayoutView target) {
    // With one argument, the target's own view tree is searched for every id.
    this(target, target);
  }

  @UiThread
  public PayUPaymentFormLayoutView_ViewBinding(final PayUPaymentFormLayoutView target, View source) {
    this.target = target;

    View view;
    // This id is both a field and a click target. One findRequiredView result is cast to TextView
    // for the field and also given the listener.
    view = Utils.findRequiredView(source, R.id.card_date_input, "field 'mCardDateInput' and method 'chooseDate'");
    target.mCardDateInput = Utils.castView(view, R.id.card_date_input, "field 'mCardDateInput'", TextView.class);
    cardDateInputView = view;
    // A repeated tap in quick succession is dropped. target is final so the anonymous listener can
    // call chooseDate on it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDate();
      }
    });
    target.mCardDateLabel = Utils.findRequiredViewAsType(source, R.id.card_date_label, "field 'mCardDateLabel'", TextView.class);
    target.mCardDateImg = Utils.findRequiredViewAsType(source, R.id.card_date_img, "field 'mCardDateImg'", ImageView.class);
    // The date button repeats the same pattern: one lookup, cast to ImageView for the field and
    // given the same chooseDate listener.
    view = Utils.findRequiredView(source, R.id.card_date_btn, "field 'mCardDateBtn' and method 'chooseDate'");
    target.mCardDateBtn = Utils.castView(view, R.id.card_date_btn, "field 'mCardDateBtn'", ImageView.class);
    cardDateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDate();
      }
    });
    target.mCardCVVInput = Utils.findRequiredViewAsType(source, R.id.card_cvv_input, "field 'mCardCVVInput'", EditText.class);
    target.mCardCVVImage = Utils.findRequiredViewAsType(source, R.id.card_cvv_img, "field 'mCardCVVImage'", ImageView.class);
    target.mCardCVVLabel = Utils.findRequiredViewAsType(source, R.id.card_cvv_label, "field 'mCardCVVLabel'", TextView.class);
    // Lines and containers are stored as plain View, so findRequiredView needs no type check; this
    // applies to the other plain View fields below as well.
    target.mCardCVVLine = Utils.findRequiredView(source, R.id.card_cvv_line, "field 'mCardCVVLine'");
    target.mCardNumberLine = Utils.findRequiredView(source, R.id.card_number_line, "field 'mCardNumberLine'");
    target.mCardDateLine = Utils.findRequiredView(source, R.id.card_date_line, "field 'mCardDateLine'");
    target.mCardNumberInput = Utils.findRequiredViewAsType(source, R.id.card_number_input, "field 'mCardNumberInput'", EditText.class);
    // creditCards must be a RecyclerView; any other view type at that id throws here.
    target.creditCardsRV = Utils.findRequiredViewAsType(source, R.id.creditCards, "field 'creditCardsRV'", RecyclerView.class);
    target.newCreditCardButton = Utils.findRequiredView(source, R.id.new_credit_card_button, "field 'newCreditCardButton'");
    target.otherCreditCardButton = Utils.findRequiredView(source, R.id.other_credit_card_button, "field 'otherCreditCardButton'");
    target.newCardSection = Utils.findRequiredView(source, R.id.new_card_section, "field 'newCardSection'");
    target.creditCardsLabel = Utils.findRequiredView(source, R.id.credit_cards_label, "field 'creditCardsLabel'");
    target.creditCardsLoader = Utils.findRequiredView(source, R.id.credit_cards_loader, "field 'creditCardsLoader'");
    target.cardSelectionContainer = Utils.findRequiredView(source, R.id.card_selection_container, "field 'cardSelectionContainer'");
    target.additionalCvvLayout = Utils.findRequiredView(source, R.id.additional_cvv_layout, "field 'additionalCvvLayout'");
    target.additionalCvvInput = Utils.findRequiredViewAsType(source, R.id.additional_cvv_input, "field 'additionalCvvInput'", EditText.class);
    target.additionalCardCvvLine = Utils.findRequiredView(source, R.id.additional_card_cvv_line, "field 'additionalCardCvvLine'");
    target.additionalCvvImage = Utils.findRequiredViewAsType(source, R.id.additional_cvv_image, "field 'additionalCvvImage'", ImageView.class);
    target.additionalCvvLabel = Utils.findRequiredViewAsType(source, R.id.additional_cvv_label, "field 'additionalCvvLabel'", TextView.class);
    // card_date_input_layout has no field, only the click method, so its view is held just in
    // cardDateLayoutView.
    view = Utils.findRequiredView(source, R.id.card_date_input_layout, "method 'chooseDate'");
    cardDateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayUPaymentFormLayoutView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind fails the check above.
    this.target = null;

    target.mCardDateInput = null;
    target.mCardDateLabel = null;
    target.mCardDateImg = null;
    target.mCardDateBtn = null;
    target.mCardCVVInput = null;
    target.mCardCVVImage = null;
    target.mCardCVVLabel = null;
    target.mCardCVVLine = null;
    target.mCardNumberLine = null;
    target.mCardDateLine = null;
    target.mCardNumberInput = null;
    target.creditCardsRV = null;
    target.newCreditCardButton = null;
    target.otherCreditCardButton = null;
    target.newCardSection = null;
    target.creditCardsLabel = null;
    target.creditCardsLoader = null;
    target.cardSelectionContainer = null;
    target.additionalCvvLayout = null;
    target.additionalCvvInput = null;
    target.additionalCardCvvLine = null;
    target.additionalCvvImage = null;
    target.additionalCvvLabel = null;

    // The anonymous listeners capture target, so they are removed from each of the three views
    // before those references are dropped.
    cardDateInputView.setOnClickListener(null);
    cardDateInputView = null;
    cardDateBtnView.setOnClickListener(null);
    cardDateBtnView = null;
    cardDateLayoutView.setOnClickListener(null);
    cardDateLayoutView = null;
  }
}
