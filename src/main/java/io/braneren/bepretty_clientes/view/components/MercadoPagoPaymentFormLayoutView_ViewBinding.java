/*
 * Binds the card-payment form view to its layout. The constructor looks up the card number,
 * expiry, CVV, saved-card list, issuer and identification views by id and stores them in the
 * target's fields. Three views call chooseDate: the expiry input, the expiry button and the expiry
 * input layout. Two call chooseCardIssuer and two call chooseIdentificationType, each through a
 * debouncing listener. Those seven clickable views are kept in private fields because unbind needs
 * them to detach their listeners after the target's fields are nulled. Every lookup is required,
 * so a layout missing any of these ids fails during construction.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class MercadoPagoPaymentFormLayoutView_ViewBinding implements Unbinder {
  private MercadoPagoPaymentFormLayoutView target;

  /**
   * Each of the seven view fields holds one view whose click listener this binding set, so that
   * unbind can remove it.
   */
  private View view2131230866;

  private View view2131230864;

  private View view2131230872;

  private View view2131230873;

  private View view2131231091;

  private View view2131231092;

  private View view2131230867;

  /**
   * Uses the target as its own source, so every id is searched for inside the form view.
   */
  public MercadoPagoPaymentFormLayoutView_ViewBinding(MercadoPagoPaymentFormLayoutView target) {
    this(target, target);
  }

  /**
   * target is final because the anonymous listeners below call its methods.
   */
  public MercadoPagoPaymentFormLayoutView_ViewBinding(final MercadoPagoPaymentFormLayoutView target, View source) {
    this.target = target;

    View view;
    // The local view is reused for each lookup that needs both a field and a listener, and is
    // reassigned before each such pairing.
    view = Utils.findRequiredView(source, R.id.card_date_input, "field 'mCardDateInput' and method 'chooseDate'");
    // castView checks that the found view is a TextView and throws otherwise, putting the
    // description string in the message.
    target.mCardDateInput = Utils.castView(view, R.id.card_date_input, "field 'mCardDateInput'", TextView.class);
    view2131230866 = view;
    // DebouncingOnClickListener drops a click that follows another before the main thread resets
    // it, so a double tap does not run chooseDate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDate();
      }
    });
    target.mCardDateLabel = Utils.findRequiredViewAsType(source, R.id.card_date_label, "field 'mCardDateLabel'", TextView.class);
    target.mCardDateImg = Utils.findRequiredViewAsType(source, R.id.card_date_img, "field 'mCardDateImg'", ImageView.class);
    // The expiry button triggers the same chooseDate handler as the expiry input, so either one
    // opens the chooser.
    view = Utils.findRequiredView(source, R.id.card_date_btn, "field 'mCardDateBtn' and method 'chooseDate'");
    target.mCardDateBtn = Utils.castView(view, R.id.card_date_btn, "field 'mCardDateBtn'", ImageView.class);
    view2131230864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDate();
      }
    });
    target.mCardCVVInput = Utils.findRequiredViewAsType(source, R.id.card_cvv_input, "field 'mCardCVVInput'", EditText.class);
    target.mCardCVVImage = Utils.findRequiredViewAsType(source, R.id.card_cvv_img, "field 'mCardCVVImage'", ImageView.class);
    target.mCardCVVLabel = Utils.findRequiredViewAsType(source, R.id.card_cvv_label, "field 'mCardCVVLabel'", TextView.class);
    // Plain findRequiredView is used where the field is a View, so no cast is needed.
    target.mCardCVVLine = Utils.findRequiredView(source, R.id.card_cvv_line, "field 'mCardCVVLine'");
    target.mCardNumberLine = Utils.findRequiredView(source, R.id.card_number_line, "field 'mCardNumberLine'");
    target.mCardDateLine = Utils.findRequiredView(source, R.id.card_date_line, "field 'mCardDateLine'");
    target.mCardNumberInput = Utils.findRequiredViewAsType(source, R.id.card_number_input, "field 'mCardNumberInput'", EditText.class);
    // The saved credit cards list is bound as a RecyclerView; a view of another type with this id
    // throws.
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
    target.identificationSection = Utils.findRequiredView(source, R.id.identification_section, "field 'identificationSection'");
    target.cardIssuerSection = Utils.findRequiredView(source, R.id.card_issuer_section, "field 'cardIssuerSection'");
    // The issuer's clickable overlay and its text input both call chooseCardIssuer, so a tap on
    // either area runs the same handler.
    view = Utils.findRequiredView(source, R.id.card_issuer_clickable_view, "field 'cardIssuerClickableView' and method 'chooseCardIssuer'");
    target.cardIssuerClickableView = view;
    view2131230872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseCardIssuer();
      }
    });
    view = Utils.findRequiredView(source, R.id.card_issuer_input, "field 'cardIssuerInput' and method 'chooseCardIssuer'");
    target.cardIssuerInput = Utils.castView(view, R.id.card_issuer_input, "field 'cardIssuerInput'", TextView.class);
    view2131230873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseCardIssuer();
      }
    });
    target.cardIssuerLine = Utils.findRequiredView(source, R.id.card_issuer_line, "field 'cardIssuerLine'");
    target.identificationNameInput = Utils.findRequiredViewAsType(source, R.id.identification_name_input, "field 'identificationNameInput'", TextView.class);
    target.identificationTypeSection = Utils.findRequiredView(source, R.id.identification_type_section, "field 'identificationTypeSection'");
    // As with the issuer, both the overlay and the input for the identification type call
    // chooseIdentificationType.
    view = Utils.findRequiredView(source, R.id.identification_type_clickable_view, "field 'identificationTypeClickableView' and method 'chooseIdentificationType'");
    target.identificationTypeClickableView = view;
    view2131231091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseIdentificationType();
      }
    });
    view = Utils.findRequiredView(source, R.id.identification_type_input, "field 'identificationTypeInput' and method 'chooseIdentificationType'");
    target.identificationTypeInput = Utils.castView(view, R.id.identification_type_input, "field 'identificationTypeInput'", TextView.class);
    view2131231092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseIdentificationType();
      }
    });
    target.identificationNumberInput = Utils.findRequiredViewAsType(source, R.id.identification_number_input, "field 'identificationNumberInput'", TextView.class);
    target.identificationNameLine = Utils.findRequiredView(source, R.id.identification_name_line, "field 'identificationNameLine'");
    target.identificationTypeLine = Utils.findRequiredView(source, R.id.identification_type_line, "field 'identificationTypeLine'");
    target.identificationNumberLine = Utils.findRequiredView(source, R.id.identification_number_line, "field 'identificationNumberLine'");
    // This layout is bound only for its click and has no target field, so the private field below
    // is the only reference to it.
    view = Utils.findRequiredView(source, R.id.card_date_input_layout, "method 'chooseDate'");
    view2131230867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDate();
      }
    });
  }

  @Override
  public void unbind() {
    MercadoPagoPaymentFormLayoutView target = this.target;
    // target is cleared before anything else, so a second unbind throws here instead of reaching
    // views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields drops the form's view references; any later use of them sees
    // null.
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
    target.identificationSection = null;
    target.cardIssuerSection = null;
    target.cardIssuerClickableView = null;
    target.cardIssuerInput = null;
    target.cardIssuerLine = null;
    target.identificationNameInput = null;
    target.identificationTypeSection = null;
    target.identificationTypeClickableView = null;
    target.identificationTypeInput = null;
    target.identificationNumberInput = null;
    target.identificationNameLine = null;
    target.identificationTypeLine = null;
    target.identificationNumberLine = null;

    // Listeners are removed through the stored views because the target's fields are already null.
    // Removing them ends the views' hold on the listeners, and so on the target.
    view2131230866.setOnClickListener(null);
    view2131230866 = null;
    view2131230864.setOnClickListener(null);
    view2131230864 = null;
    view2131230872.setOnClickListener(null);
    view2131230872 = null;
    view2131230873.setOnClickListener(null);
    view2131230873 = null;
    view2131231091.setOnClickListener(null);
    view2131231091 = null;
    view2131231092.setOnClickListener(null);
    view2131231092 = null;
    view2131230867.setOnClickListener(null);
    view2131230867 = null;
  }
}
