/*
 * Shows the saved WebPay one-click cards the user can pick from, followed by a "Nueva Tarjeta"
 * entry, and hands the chosen card to the payment flow. init inflates and binds the layout and
 * sets up the list and the expand button. It then subscribes to PaymentStore so the loader and the
 * card list follow the store, and registers the view in FormRegistry under the one-click method
 * key. The list collapses to one row after a selection and expands to every row when the
 * other-card button is pressed. disconnect undoes both the subscription and the registration.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.materialviewpager.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.flux.stores.PaymentStore;
import io.braneren.bepretty_clientes.models.CreditCard;
import io.braneren.bepretty_clientes.payments.PaymentMethod;
import io.braneren.bepretty_clientes.registry.FormRegistry;
import io.braneren.bepretty_clientes.registry.payments.WebPayPaymentHandler;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.ContainerView;
import io.braneren.bepretty_clientes.view.FormView;
import io.braneren.bepretty_clientes.view.adapters.CreditCardListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebPayOneClickPaymentFormLayoutView extends LinearLayout implements ContainerView, FormView {

    /**
     * Height in dp of one card row; list heights are this value times the number of rows shown.
     */
    public static final int LINE_SIZE_DP = 62;

    @BindView(R.id.creditCards)
    RecyclerView creditCardsRV;

    @BindView(R.id.other_credit_card_button)
    View otherCreditCardButton;

    @BindView(R.id.credit_cards_label)
    View creditCardsLabel;

    @BindView(R.id.credit_cards_loader)
    View creditCardsLoader;

    @BindView(R.id.card_selection_container)
    View cardSelectionContainer;

    CreditCardListAdapter mCreditCardAdapter;

    View mView;

    /**
     * Sentinel entry appended after the real cards; submit recognises it by identity and sends no
     * card for it.
     */
    CreditCard newCreditCard;

    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled, never
     * replaced.
     */
    List<CreditCard> creditCards;

    public OnValidCardListener onValidCardListener;

    PaymentStore.StateChangeListener paymentStateHandler;

    boolean wasPreviouslyValid = false;

    public WebPayOneClickPaymentFormLayoutView(Context context) {
        super(context);
        init(context);
    }

    public WebPayOneClickPaymentFormLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebPayOneClickPaymentFormLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        newCreditCard = new CreditCard();
        newCreditCard.maskedNumber = "Nueva Tarjeta";
        creditCards = new ArrayList<>();

        // With this view as root, inflate attaches the layout and returns this view, so the
        // bindings search inside it; binding has to come before the two init calls that use the
        // bound views.
        mView = inflate(context, R.layout.webpay_one_click_card_selection, this);
        ButterKnife.bind(this, mView);

        initCreditCardList();
        initOtherCreditCardButton();

        // Registered after the adapter exists, since the listener may call setCreditCards, which
        // uses it.
        paymentStateHandler  = PaymentStore.INSTANCE.subscribe(new PaymentStore.StateChangeListener() {
            @Override
            public void onStateChange(PaymentStore.PaymentStoreState currentState, PaymentStore.PaymentStoreState previousState) {

                if(currentState.getLoadingWebPayOneClickCreditCards()){
                    creditCardsLoader.setVisibility(VISIBLE);
                    cardSelectionContainer.setVisibility(GONE);
                }
                else {
                    // Show Cards
                    creditCardsLoader.setVisibility(GONE);
                    cardSelectionContainer.setVisibility(VISIBLE);
                }


                // The local list holds the sentinel whenever it is non-empty, so its size less one
                // is compared with the store's list: 3 local entries against 2 stored cards means
                // no reload. Only sizes are compared, so a same-size change in the store is not
                // picked up.
                if(creditCards.size() > 0 && (creditCards.size()-1) != currentState.getWebPayOneClickCreditcards().size()
                        || (creditCards.size() == 0 && creditCards.size() != currentState.getWebPayOneClickCreditcards().size())){
                    setCreditCards(currentState.getWebPayOneClickCreditcards());
                }

                // Hide the label only once the cards have finished loading and there are none.
                if (creditCards.size() == 0 && !currentState.getLoadingWebPayOneClickCreditCards() ){
                    creditCardsLabel.setVisibility(GONE);

                } else {
                    creditCardsLabel.setVisibility(VISIBLE);
                }

            }
        });

        FormRegistry.INSTANCE.add(PaymentMethod.WEBPAY_ONE_CLICK_PAYMENT_METHOD.getPaymentMethodString(), this);
    }

    private void initOtherCreditCardButton(){

        // Initialize Buttons
        otherCreditCardButton.setVisibility(GONE);
        otherCreditCardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expand recycler view to fit all cards
                float lineSize = Utils.dpToPx(LINE_SIZE_DP, getContext());
                ViewGroup.LayoutParams params = creditCardsRV.getLayoutParams();
                // The cast applies to lineSize before multiplying: with 3 entries at 62dp this
                // gives three rows, enough to show every entry, since scrolling is disabled.
                params.height = (int) lineSize * creditCards.size();
                creditCardsRV.setLayoutParams(params);

                // Show radio buttons
                otherCreditCardButton.setVisibility(GONE);
                mCreditCardAdapter.setShowFirstOnly(false);
            }
        });
    }

    private void initCreditCardList(){

        // Vertical scrolling is turned off, so every row must fit in the height set on the
        // RecyclerView.
        LinearLayoutManager creditCardListLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        creditCardsRV.setLayoutManager(creditCardListLayoutManager);

        // Disable nested Scrolling
        creditCardsRV.setNestedScrollingEnabled(false);

        mCreditCardAdapter = new CreditCardListAdapter(new CreditCardListAdapter.OnSelectCreditCardListener() {
            @Override
            public void onSelect() {

                Analytics
                        .getInstance()
                        .trackSelectCreditCard(Libcomun.getStoredCountryCode(getContext()));

                // Set Recycler view line size
                float lineSize = Utils.dpToPx(LINE_SIZE_DP, getContext());
                // After a pick the list shrinks to a single row, and the other-card button is
                // offered to expand it again unless the list has one entry.
                ViewGroup.LayoutParams layoutParams = creditCardsRV.getLayoutParams();
                layoutParams.height = (int)lineSize;
                creditCardsRV.setLayoutParams(layoutParams);

                if(creditCards.size() == 1) {
                    otherCreditCardButton.setVisibility(GONE);
                }
                else {
                    otherCreditCardButton.setVisibility(VISIBLE);
                }

                if(onValidCardListener != null) {
                    onValidCardListener.onValidCard();
                }

                wasPreviouslyValid = true;

            }

            @Override
            public void onUnSelect() {
                if(onValidCardListener != null) {
                    onValidCardListener.onInvalidCard();
                }

                wasPreviouslyValid = false;
            }
        }, creditCards);
        creditCardsRV.setAdapter(mCreditCardAdapter);
    }

    public CreditCard getSelectedCreditCard(){
        // Null when the adapter is missing; otherwise whatever the adapter reports as selected,
        // which may be the sentinel.
        return (mCreditCardAdapter != null) ? mCreditCardAdapter.getSelectedCreditCard() : null;
    }

    public void setCreditCards(List<CreditCard> creditCards){

        this.creditCards.clear();
        this.creditCards.addAll(creditCards);

        // The sentinel is added only when there are real cards, so an empty input leaves the list
        // empty and the label hidden.
        if(this.creditCards.size() > 0) {
            this.creditCards.add(newCreditCard);
        }

        float lineSize = Utils.dpToPx(LINE_SIZE_DP, getContext());

        if (this.creditCards.size() > 0) {
            creditCardsLabel.setVisibility(VISIBLE);
            if (this.creditCards.size() == 1) {
                otherCreditCardButton.setVisibility(GONE);
            }
            else {
                otherCreditCardButton.setVisibility(VISIBLE);
            }

            ViewGroup.LayoutParams params = creditCardsRV.getLayoutParams();
            // Any non-empty input yields at least two entries, so the button shows and the list
            // starts one row tall: 2 cards give 3 entries at 62dp. The full-height branch applies
            // only to a single entry.
            if (otherCreditCardButton.getVisibility() != VISIBLE) {
                params.height = (int) lineSize * this.creditCards.size();
                creditCardsRV.setLayoutParams(params);
            } else {
                params.height = (int) lineSize;
                creditCardsRV.setLayoutParams(params);
            }
        } else {
            creditCardsLabel.setVisibility(GONE);
            otherCreditCardButton.setVisibility(GONE);
        }

        // The adapter reads the shared list, so a notify is enough to redraw it.
        mCreditCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void disconnect() {
        if(paymentStateHandler != null) {
            PaymentStore.INSTANCE.unsubscribe(paymentStateHandler);
        }
        FormRegistry.INSTANCE.remove(this);
    }

    @Override
    public boolean validate() {
        // Always passes; a missing or unusable selection is handled in submit by leaving the card
        // out.
        return true;
    }

    @Override
    public Map<String, Object> submit() {

        Map<String, Object> paymentHandlerParams = new HashMap<>();

        // Add credit card
        CreditCard creditCard = getSelectedCreditCard();

        // A card is sent only when it is a real, tokenized card; with the sentinel, no selection
        // or a null token, the map comes back empty.
        if(creditCard != null && creditCard != newCreditCard && creditCard.token != null){
            paymentHandlerParams.put(WebPayPaymentHandler.getSELECTED_CREDIT_CARD(), creditCard);
        }

        return paymentHandlerParams;
    }

}
