/*
 * Card that lets the user choose to pay a booking with Pretty Credits. The host first calls
 * setAvailablePrettyCredits, which fills the label, hides the loader, shows or hides the card and
 * renders the current selection; setUsedPrettyCreditsAmount can then change the deducted figure.
 * Each tap flips isSelected, redraws through setViewState and dispatches a SetBookingUseCredits
 * action so the booking flow learns the choice. Amounts are formatted with the locale and currency
 * of the stored country code.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfiguration;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.flux.Dispatcher;
import io.braneren.bepretty_clientes.flux.actions.SetBookingUseCredits;
import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationStore;
import io.braneren.bepretty_clientes.models.Price;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.ContainerView;

public class PrettyCreditsPaymentCardLayoutView extends LinearLayout implements ContainerView {

    @BindView(R.id.prettyCreditsCheckbox)
    ImageView prettyCreditsCheckbox;

    @BindView(R.id.availablePrettyCreditsTextView)
    TextView availablePrettyCreditsTextView;

    @BindView(R.id.usedPrettyCreditsTextBox)
    TextView usedPrettyCreditsTextBox;

    @BindView(R.id.usePrettyCreditsView)
    View usePrettyCreditsView;

    @BindView(R.id.pretty_credits_loader)
    public View loader;

    /**
     * Selection state flipped on every tap; it starts unselected, so credits are not used until
     * the user taps.
     */
    Boolean isSelected = false;
    /**
     * Amount shown as the deduction while selected; setAvailablePrettyCredits resets it to the
     * full available credit.
     */
    Double usedPrettyCreditsAmount = 0.0;

    View mView;

    Context context;

    private BookingConfirmationStore.StateChangeListener stateHandler;
    Price availablePrettyCredits;

    public PrettyCreditsPaymentCardLayoutView(Context context) {
        super(context);
        init(context);
    }

    public PrettyCreditsPaymentCardLayoutView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public PrettyCreditsPaymentCardLayoutView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // Passing this as root attaches the layout to this view and returns this view, so mView is
        // the card itself and hiding it hides the whole card.
        mView = inflate(context, R.layout.pretty_credits_payment_card, this);
        ButterKnife.bind(this, mView);
    }


    @OnClick(R.id.usePrettyCreditsView)
    public void onUsePrettyCreditsViewClick(){
        Log.d("PrettyCreditsPayment","Clicked");

        // Toggle first, then redraw and dispatch the new value, so the action carries the same
        // state the card now shows.
        isSelected = !isSelected;
        setViewState(isSelected);
        Dispatcher.INSTANCE.dispatch(new SetBookingUseCredits(isSelected));
    }

    public void setViewState(boolean selected){

        if(selected){
            availablePrettyCreditsTextView.setTextColor(getContext().getResources().getColor(R.color.primaryColor));
            usedPrettyCreditsTextBox.setTextColor(getContext().getResources().getColor(R.color.primaryColor));
            prettyCreditsCheckbox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.checked_box));

            // The configuration is fetched on each render, so a change to the stored country code
            // shows up the next time the state is redrawn.
            CountryConfiguration configuration = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(context));

            String usedPrettyCreditsText = Price.getFormatted(configuration.getLocale(), configuration.getCurrency(), usedPrettyCreditsAmount);

            // The minus prefix makes the text read as a deduction from the total.
            usedPrettyCreditsText = "- " + usedPrettyCreditsText;
            usedPrettyCreditsTextBox.setText(usedPrettyCreditsText);
        }else{
            availablePrettyCreditsTextView.setTextColor(getContext().getResources().getColor(R.color.bluish_grey));
            usedPrettyCreditsTextBox.setTextColor(getContext().getResources().getColor(R.color.bluish_grey));
            prettyCreditsCheckbox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unchecked_box));

            usedPrettyCreditsTextBox.setText("$0");
        }
    }


    @Override
    public void disconnect() {
        if (stateHandler != null) {
            BookingConfirmationStore.INSTANCE.unsubscribe(stateHandler);
        }
    }

    /**
     * availablePrettyCredits must be non-null, because its amount and formatted text are read
     * directly.
     */
    public void setAvailablePrettyCredits(Price availablePrettyCredits){
        this.availablePrettyCredits = availablePrettyCredits;

        CountryConfiguration configuration = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(context));

        String availablePrettyCreditsText = "Utilizar " + availablePrettyCredits.getFormatted(configuration.getLocale(), configuration.getCurrency());
        availablePrettyCreditsTextView.setText(availablePrettyCreditsText);

        loader.setVisibility(GONE);

        // The whole available credit becomes the deduction; call setUsedPrettyCreditsAmount
        // afterwards to show a smaller figure.
        usedPrettyCreditsAmount = availablePrettyCredits.getAmount();
        setViewState(isSelected);

        // With an amount of zero the card is hidden entirely, since mView is this view, so users
        // with no credits never see the option.
        if (availablePrettyCredits.getAmount() == 0) {
            mView.setVisibility(GONE);
        } else {
            mView.setVisibility(VISIBLE);
        }
    }

    /**
     * Re-renders with the current selection, so the new amount appears at once only while
     * selected; otherwise it is kept for the next toggle.
     */
    public void setUsedPrettyCreditsAmount(Double usedPrettyCreditsAmount){
        this.usedPrettyCreditsAmount = usedPrettyCreditsAmount;
        setViewState(isSelected);
    }
}
