/*
 * Renders a Mercado Pago payment form where the user either picks a saved credit card or types a
 * new card with expiration date, CVV and identification data. Field edits go to PaymentStore
 * through PaymentActionsKt, and the store subscription made in init writes card data, saved cards
 * and identification types back into the views. Most field setters update a validity flag and
 * colors, then notifyValidityIfChanged calls onValidCardListener only when overall validity flips,
 * which sets or clears the card on the pending BookingRequest. A recognized card number also
 * starts Mercado Pago lookups, and FormRegistry reaches the form through validate and submit.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.florent37.materialviewpager.Utils;
import com.mercadopago.android.px.model.IdentificationType;
import com.mercadopago.android.px.model.Issuer;
import com.mercadopago.android.px.model.PaymentMethod;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfiguration;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.flux.actions.BookingConfirmationActionsKt;
import io.braneren.bepretty_clientes.flux.actions.PaymentActionsKt;
import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationStore;
import io.braneren.bepretty_clientes.flux.stores.PaymentStore;
import io.braneren.bepretty_clientes.models.BookingCard;
import io.braneren.bepretty_clientes.models.CreditCard;
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest;
import io.braneren.bepretty_clientes.payments.MercadoPago;
import io.braneren.bepretty_clientes.payments.MercadoPagoCard;
import io.braneren.bepretty_clientes.payments.MercadoPagoImpl;
import io.braneren.bepretty_clientes.registry.FormRegistry;
import io.braneren.bepretty_clientes.registry.payments.MercadoPagoPaymentHandler;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.ContainerView;
import io.braneren.bepretty_clientes.view.FormView;
import io.braneren.bepretty_clientes.view.adapters.CreditCardListAdapter;
import io.braneren.bepretty_clientes.view.dialogs.CardIssuersSelectionDialog;
import io.braneren.bepretty_clientes.view.dialogs.IdentificationTypeSelectionDialog;
import io.braneren.bepretty_clientes.view.dialogs.SimpleDatePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MercadoPagoPaymentFormLayoutView extends LinearLayout implements ContainerView, FormView {

    /**
     * Count of leading card-number digits put on the BookingRequest as the card's bin when a new
     * card is valid; for "4242424242424242" the bin sent is "424242".
     */
    public static final int CARD_DIGITS_TO_SEND = 6;

    /**
     * Handle returned by PaymentStore.subscribe in init; disconnect passes this same reference
     * back to unsubscribe, so it has to be kept for the listener to be removed.
     */
    PaymentStore.StateChangeListener paymentStateHandler;
    /**
     * Assigned at the end of init; reacts to validity changes by setting or clearing the card on
     * the pending BookingRequest. Every caller checks it for null before use.
     */
    public OnValidCardListener onValidCardListener;
    /**
     * Lower-case country codes for which a saved card also needs its CVV typed into the additional
     * CVV field; requiresCvvForMemorizedCard lower-cases the stored code before comparing against
     * them.
     */
    private String[] cvvRequired = new String[]{"cl", "co", "mx", "ar"};
    boolean mAdditionalCvvValid;
    boolean mIdentificationNameValid;
    boolean mIdentificationTypeValid;
    /**
     * These validity flags all start false, so a fresh form is invalid until each needed field's
     * watcher, or setFormFieldsValidity, has marked it valid.
     */
    boolean mIdentificationNumberValid = false;
    List<IdentificationType> identificationTypes;
    IdentificationTypeSelectionDialog identificationTypeDialog;
    boolean mCardIssuerValid;
    CardIssuersSelectionDialog cardIssuersDialog;
    /**
     * Last overall validity reported through onValidCardListener; notifyValidityIfChanged compares
     * against it so the listener fires only on a change, not on every keystroke.
     */
    boolean wasPreviouslyValid = false;
    /**
     * Expiration month and year stay null until the store sends both values; submit passes them as
     * they are, so they reach the payment handler as null if no date was chosen.
     */
    Integer selectedMonth = null;
    Integer selectedYear = null;
    IdentificationType selectedIdentificationType = null;
    /**
     * selectedCardIssuer and selectedPaymentMethod are filled asynchronously by the Mercado Pago
     * lookups started from a recognized card number; they stay null, and are submitted as null,
     * until those callbacks succeed.
     */
    Issuer selectedCardIssuer = null;
    PaymentMethod selectedPaymentMethod = null;
    View mView;
    public ImageView mCardDateBtn;
    public ImageView mCardDateImg;
    public TextView mCardDateInput;
    public EditText mCardCVVInput;
    public ImageView mCardCVVImage;
    public TextView mCardCVVLabel;
    public EditText mCardNumberInput;
    public TextView mCardDateLabel;
    public EditText additionalCvvInput;
    public ImageView additionalCvvImage;
    public TextView additionalCvvLabel;
    public TextView identificationNameInput;
    public TextView identificationTypeInput;
    public TextView identificationNumberInput;
    public TextView cardIssuerInput;
    public RecyclerView creditCardsRV;
    public View creditCardsLoader;
    public View cardSelectionContainer;
    public View creditCardsLabel;
    public View cardIssuerSection;
    public View identificationSection;
    public View identificationTypeSection;
    public View identificationTypeLine;
    public View identificationTypeClickableView;
    public View otherCreditCardButton;
    public View newCardSection;
    public View cardIssuerLine;
    public View cardIssuerClickableView;
    public View identificationNumberLine;
    public View identificationNameLine;
    public View additionalCvvLayout;
    public View additionalCardCvvLine;
    public View newCreditCardButton;
    public View mCardNumberLine;
    public View mCardDateLine;
    public View mCardCVVLine;
    SimpleDatePickerDialog.OnDateSetListener mOnDateSetListener;
    CreditCardListAdapter mCreditCardAdapter;
    MercadoPago mercadoPago;
    boolean mCvvValid;
    boolean mCardNumberValid;
    boolean mCardDateValid;
    /**
     * Cached saved cards; setCreditCards refills this same list with clear and addAll rather than
     * replacing it. Its size is what the store callback compares to decide whether the saved cards
     * changed.
     */
    List<CreditCard> creditCards;

    /**
     * Each constructor ends in init, so every inflation path builds the same bound layout, store
     * subscription, registry entry and listeners.
     */
    public MercadoPagoPaymentFormLayoutView(Context context) {
        super(context);
        init(context);
    }

    public MercadoPagoPaymentFormLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MercadoPagoPaymentFormLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from the store callback with the store's expiration month and year; both must be
     * non-null or nothing changes. The input shows them unpadded as month/year, so month 3 with
     * year Y reads "3/Y", and the date field is then marked valid, which may fire the validity
     * listener.
     */
    private void setDate(Integer month, Integer year) {
        if (year != null && month != null) {
            selectedMonth = month;
            selectedYear = year;
            mCardDateInput.setText(month + "/" + year);
            setCardDateInputValid();
        }
    }

    /**
     * Mirrors the store's number into the field only when it differs from the text already there.
     * Without that check, setText would rerun the card number watcher, which dispatches the number
     * to the store again, whose callback would set it again; the equality check is what ends that
     * round trip.
     */
    private void setNumber(String number) {
        if (!mCardNumberInput.getText().toString().equals(number)) {
            mCardNumberInput.setText(number);
        }
    }

    /**
     * Same round-trip guard as setNumber, here for the CVV field and its watcher.
     */
    private void setSecurityCode(String securityCode) {
        if (!mCardCVVInput.getText().toString().equals(securityCode)) {
            mCardCVVInput.setText(securityCode);
        }
    }

    /**
     * identificationTypeDialog exists only after the store callback has seen a type list whose
     * size differs from the cached one, so before that the field is still null.
     */
    public void chooseIdentificationType() {
        identificationTypeDialog.show();
    }

    /**
     * cardIssuersDialog is created only when an issuer lookup returns more than one issuer, the
     * same case that makes the issuer section visible.
     */
    public void chooseCardIssuer() {
        cardIssuersDialog.show();
    }

    private void init(final Context context) {
        identificationTypes = new ArrayList<>();
        creditCards = new ArrayList<>();
        mView = inflate(context, R.layout.payment_form_layout, this);
        // ButterKnife.bind fills the public view fields from the inflated layout; every init
        // helper below dereferences them, so they must run after this call.
        ButterKnife.bind(this, mView);
        initCreditCardList();
        initOtherCreditCardButton();
        initNewCreditCardButton();
        initDateInputListener();
        initWatcherToCVVInput();
        initWatcherToCardNumber();
        initWatcherToSelectedCardCVVInput();
        initCardNumberNextActionListerner();
        initIdentificationWatcher();
        // The form starts hidden, and no method here makes it visible again.
        setVisibility(GONE);
        mercadoPago = new MercadoPagoImpl();
        // The public key comes from the configuration for the stored country code and is read once
        // at construction; a later country change doesn't reach it.
        CountryConfiguration countryCode = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(getContext()));
        mercadoPago.setPublicKey(countryCode.getMercadoPagoPublicKey());
        // The callback runs on each PaymentStore state change and keeps the view in step with it:
        // loader versus card selection, saved cards, identification types, and the typed card data
        // echoed back from the store.
        paymentStateHandler = PaymentStore.INSTANCE.subscribe(new PaymentStore.StateChangeListener() {
            @Override
            public void onStateChange(PaymentStore.PaymentStoreState state, PaymentStore.PaymentStoreState previousState) {
                // While saved cards are loading only the loader shows; the selection container
                // returns as soon as the flag clears.
                if (state.getLoadingMercadoPagoCreditCards()) {
                    creditCardsLoader.setVisibility(View.VISIBLE);
                    cardSelectionContainer.setVisibility(GONE);
                } else {
                    creditCardsLoader.setVisibility(GONE);
                    cardSelectionContainer.setVisibility(View.VISIBLE);
                }
                // Saved cards are refreshed only when the count differs, so a store list of the
                // same size leaves the view unchanged. After a refresh the additional CVV row
                // shows only if the country requires it and at least one card exists.
                if (creditCards.size() != state.getMercadoPagoCreditCards().size()) {
                    setCreditCards(state.getMercadoPagoCreditCards());
                    if (requiresCvvForMemorizedCard() && creditCards.size() > 0) {
                        toggleSelectedCardCvv(View.VISIBLE);
                    } else {
                        toggleSelectedCardCvv(GONE);
                    }
                }
                // Same size-only comparison for identification types; when the size differs the
                // list is replaced and a new selection dialog is built, whose choice sets the type
                // text, running its watcher, and selectedIdentificationType.
                if (!(identificationTypes.size() == state.getMercadoPagoIdentificationTypes().size())) {
                    identificationTypes = state.getMercadoPagoIdentificationTypes();
                    identificationTypeDialog = new IdentificationTypeSelectionDialog(context, identificationTypes, new IdentificationTypeSelectionDialog.OnIdentificationTypeSelectedListener() {
                        @Override
                        public void onIdentificationTypeSelected(IdentificationType selectedIdentificationType) {
                            identificationTypeInput.setText(selectedIdentificationType.getName());
                            MercadoPagoPaymentFormLayoutView.this.selectedIdentificationType = selectedIdentificationType;
                        }
                    });
                }
                // With no saved cards and loading finished, the new-card path is the only one, so
                // the identification section shows; its type part shows only when there are types
                // to choose from.
                if (creditCards.size() == 0 && !state.getLoadingMercadoPagoCreditCards()) {
                    creditCardsLabel.setVisibility(GONE);
                    identificationSection.setVisibility(View.VISIBLE);
                    if (identificationTypes.size() > 0) {
                        identificationTypeSection.setVisibility(View.VISIBLE);
                    } else {
                        identificationTypeSection.setVisibility(GONE);
                    }
                } else {
                    creditCardsLabel.setVisibility(View.VISIBLE);
                }
                // Echoes typed card data back from the store; the setters skip identical text, and
                // setDate does nothing until both month and year are present.
                setNumber(state.getCreditCardData().getNumber());
                setSecurityCode(state.getCreditCardData().getSecurityCode());
                setDate(state.getCreditCardData().getExpirationMonth(), state.getCreditCardData().getExpirationYear());
            }
        });
        // Registers under the Mercado Pago payment method string so FormRegistry can reach
        // validate and submit; disconnect removes the entry again.
        FormRegistry.INSTANCE.add(io.braneren.bepretty_clientes.payments.PaymentMethod.MERCADO_PAGO_PAYMENT_METHOD.getPaymentMethodString(), this);
        // Keeps the pending booking's card in line with the form. Both callbacks do nothing unless
        // there is a context and BookingConfirmationStore holds a BookingRequest.
        onValidCardListener = new OnValidCardListener() {
            @Override
            public void onValidCard() {
                Context context = getContext();
                BookingRequest bookingRequest = BookingConfirmationStore.INSTANCE.getState().getBookingRequest();
                if (context != null && bookingRequest != null) {
                    CreditCard selectedCard = getSelectedCreditCard();
                    // Three cases. A new card with at least six digits sends only its first six
                    // digits as the bin, then revalidates the booking. A saved card sets only its
                    // token on the request, without calling validateBooking here. Anything else,
                    // such as a new card shorter than six digits, clears the card and revalidates.
                    if (selectedCard == null && getCardNumber().length() >= MercadoPagoPaymentFormLayoutView.CARD_DIGITS_TO_SEND) {
                        String bin = getCardNumber().substring(0, MercadoPagoPaymentFormLayoutView.CARD_DIGITS_TO_SEND);
                        bookingRequest.setCard(new BookingCard(null, bin));
                        BookingConfirmationActionsKt.validateBooking(context, bookingRequest);
                    } else if (selectedCard != null) {
                        bookingRequest.setCard(new BookingCard(selectedCard.token, null));
                    } else {
                        bookingRequest.setCard(null);
                        BookingConfirmationActionsKt.validateBooking(context, bookingRequest);
                    }
                }
            }

            // Any loss of validity clears the card on the request and revalidates the booking
            // without it.
            @Override
            public void onInvalidCard() {
                Context context = getContext();
                BookingRequest bookingRequest = BookingConfirmationStore.INSTANCE.getState().getBookingRequest();
                if (context != null && bookingRequest != null) {
                    bookingRequest.setCard(null);
                    BookingConfirmationActionsKt.validateBooking(context, bookingRequest);
                }
            }
        };
    }

    /**
     * The additional CVV field and its underline are always shown or hidden together.
     */
    private void toggleSelectedCardCvv(int visibility) {
        additionalCvvLayout.setVisibility(visibility);
        additionalCardCvvLine.setVisibility(visibility);
    }

    /**
     * Returns false with no context or no stored country code; otherwise true only when the
     * lower-cased code, e.g. "MX" becoming "mx", appears in cvvRequired.
     */
    private boolean requiresCvvForMemorizedCard() {
        Context c = getContext();
        if (c == null) {
            return false;
        }
        String currentCountry = Libcomun.getStoredCountryCode(getContext());
        if (currentCountry != null) {
            boolean requiresCvv = Arrays.asList(cvvRequired).contains(currentCountry.toLowerCase());
            if (requiresCvv) {
                return true;
            }
        }
        return false;
    }

    /**
     * The button starts hidden; setCreditCards shows it when there is more than one saved card.
     */
    private void initOtherCreditCardButton() {
        otherCreditCardButton.setVisibility(GONE);
        otherCreditCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the list to every saved card: the pixel size of LINE_SIZE_DP is
                // truncated to int before multiplying by the card count, so 124.6 px per row with
                // three cards gives 372. The new-card button then replaces this one and the
                // adapter is told to show all cards, not just the first.
                float mCardHeight = Utils.dpToPx(MercadoPagoPaymentFormLayoutView.LINE_SIZE_DP, getContext());
                ViewGroup.LayoutParams params = creditCardsRV.getLayoutParams();
                params.height = (int) mCardHeight * creditCards.size();
                creditCardsRV.setLayoutParams(params);
                otherCreditCardButton.setVisibility(GONE);
                newCreditCardButton.setVisibility(View.VISIBLE);
                mCreditCardAdapter.setShowFirstOnly(false);
            }
        });
    }

    /**
     * Vertical scrolling and nested scrolling are both off, so the list never scrolls itself and
     * its height has to be set explicitly as rows times LINE_SIZE_DP, as setCreditCards and the
     * button handlers do.
     */
    private void initCreditCardList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        creditCardsRV.setLayoutManager(layoutManager);
        creditCardsRV.setNestedScrollingEnabled(false);
        // The adapter receives the same creditCards list object that setCreditCards later refills
        // in place.
        mCreditCardAdapter = new CreditCardListAdapter(new CreditCardListAdapter.OnSelectCreditCardListener() {
            @Override
            public void onSelect() {
                Analytics.getInstance().trackSelectCreditCard(Libcomun.getStoredCountryCode(getContext()));
                // Picking a saved card hides the new-card and identification inputs, shows the
                // additional CVV row only where the country requires it, and collapses the list to
                // one row.
                newCardSection.setVisibility(GONE);
                identificationSection.setVisibility(GONE);
                if (requiresCvvForMemorizedCard()) {
                    toggleSelectedCardCvv(View.VISIBLE);
                }
                int visibleCards = 1;
                float mCardHeight = Utils.dpToPx(LINE_SIZE_DP, getContext());
                ViewGroup.LayoutParams params = creditCardsRV.getLayoutParams();
                params.height = (int) mCardHeight * visibleCards;
                creditCardsRV.setLayoutParams(params);
                // With exactly one saved card the new-card button is offered; with more, the
                // button that expands the list is offered instead.
                if (creditCards.size() == 1) {
                    newCreditCardButton.setVisibility(View.VISIBLE);
                    otherCreditCardButton.setVisibility(GONE);
                } else {
                    newCreditCardButton.setVisibility(GONE);
                    otherCreditCardButton.setVisibility(View.VISIBLE);
                }
                // Reports validity at once without looking at the additional CVV; that field is
                // only consulted through isValidSelectedCard when validate runs.
                if (onValidCardListener != null) {
                    onValidCardListener.onValidCard();
                }
                // Selecting a memorized card counts as valid for the change tracking, whatever the
                // new-card fields hold while it stays selected.
                wasPreviouslyValid = true;
            }

            // Unselecting reports invalid and resets the tracked validity, so the next valid state
            // of the new-card fields fires onValidCard again.
            @Override
            public void onUnSelect() {
                if (onValidCardListener != null) {
                    onValidCardListener.onInvalidCard();
                }
                wasPreviouslyValid = false;
            }
        }, creditCards);
        creditCardsRV.setAdapter(mCreditCardAdapter);
    }

    /**
     * Switches to typing a new card: clears the adapter's selection, reveals the new-card and
     * identification inputs, and reports the new-card fields' current validity straight away,
     * because switching paths changes no field and so no watcher would report it. It also hides
     * itself and the saved card's CVV row.
     */
    private void initNewCreditCardButton() {
        newCreditCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackSelectNewCreditCard(Libcomun.getStoredCountryCode(getContext()));
                mCreditCardAdapter.unSelectCurrent(true);
                newCardSection.setVisibility(View.VISIBLE);
                identificationSection.setVisibility(View.VISIBLE);
                if (identificationTypes.size() > 0) {
                    identificationTypeSection.setVisibility(View.VISIBLE);
                } else {
                    identificationTypeSection.setVisibility(GONE);
                }
                // Only one of the two callbacks runs, chosen by isValidCard; wasPreviouslyValid
                // isn't updated here.
                if (isValidCard() && onValidCardListener != null) {
                    onValidCardListener.onValidCard();
                } else if (onValidCardListener != null) {
                    onValidCardListener.onInvalidCard();
                }
                newCreditCardButton.setVisibility(GONE);
                toggleSelectedCardCvv(GONE);
            }
        });
    }

    /**
     * The keyboard's Next action on the card number performs a click on mCardDateBtn, running
     * whatever click handler that view has; returning true marks the action as handled, while
     * other actions return false and keep their default handling.
     */
    private void initCardNumberNextActionListerner() {
        mCardNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mCardDateBtn.performClick();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public void chooseDate() {
        displaySimpleDatePickerDialogFragment();
    }

    /**
     * The picker starts at the current year and Calendar.MONTH, which is zero-based, and
     * setMinDate receives the current time in milliseconds so earlier dates are refused. The title
     * string is passed as given.
     */
    private void displaySimpleDatePickerDialogFragment() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        SimpleDatePickerDialog fragment = new SimpleDatePickerDialog(getContext(), mOnDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), true, "Expira en");
        fragment.setMinDate(new Date().getTime());
        fragment.show();
    }

    /**
     * A chosen date isn't written to the field here: focus moves to the CVV input and the month
     * and year go to the store, whose callback then calls setDate.
     */
    private void initDateInputListener() {
        mOnDateSetListener = new SimpleDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int month) {
                mCardCVVInput.requestFocus();
                PaymentActionsKt.setCreditCardExpirationDate(month, year);
            }
        };
    }

    /**
     * onTextChanged and afterTextChanged apply the same rules. Empty text marks the CVV invalid
     * yet repaints it in neutral colors with a light grey line, so an untouched field doesn't look
     * like an error. Only exactly three characters count as valid, so "1234" is invalid.
     */
    private void initWatcherToCVVInput() {
        mCardCVVInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    mCardCVVInput.setTextSize(14);
                    setCVVInputInvalid();
                    setValidColorsForCVV();
                    mCardCVVLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                } else {
                    mCardCVVInput.setTextSize(17);
                    if (s.length() != 3) {
                        setCVVInputInvalid();
                    } else {
                        setCVVInputValid();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed CVV is dispatched to the store before any validation, so the store
                // holds whatever is typed, valid or not.
                final String cvc = s.toString().trim();
                PaymentActionsKt.setCreditCardSecurityCode(cvc);
                if (s.length() == 0) {
                    mCardCVVInput.setTextSize(14);
                    setCVVInputInvalid();
                    setValidColorsForCVV();
                    mCardCVVLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                } else {
                    mCardCVVInput.setTextSize(17);
                    if (s.length() != 3) {
                        setCVVInputInvalid();
                    } else {
                        setCVVInputValid();
                    }
                }
            }
        });
    }


    /**
     * Card number recognition uses six prefix patterns, each with a fixed length, plus a Luhn
     * check. The patterns are final local String constants, which is what lets them serve as case
     * labels in the switches below.
     */
    private void initWatcherToCardNumber() {
        List<String> listOfPattern;

        listOfPattern = new ArrayList<>();
        // Each pattern anchors a brand prefix and allows only digits after it; String.matches
        // needs the whole text to match, so text with spaces or other non-digits fails every
        // pattern and never reaches isLuhnValid, which throws on non-digits.
        final String ptVisa = "^4\\d*";
        final String ptMaster = "^(5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[0-1]|2720)\\d*";
        final String ptAmex = "^3[47]\\d*";
        final String ptDiners = "^(36|38|30[0-5])\\d*";
        final String ptDiscover = "^(6011|65|64[4-9]|622)\\d*";
        final String ptJCB = "^35\\d*";
        listOfPattern.add(ptVisa);
        listOfPattern.add(ptMaster);
        listOfPattern.add(ptAmex);
        listOfPattern.add(ptDiners);
        listOfPattern.add(ptDiscover);
        listOfPattern.add(ptJCB);
        mCardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed number is dispatched to the store on every edit, before and
                // regardless of validation.
                final String cardNumber = s.toString().trim();
                PaymentActionsKt.setCreditCardNumber(cardNumber);
                // Empty text only resets the line and hint colors; mCardNumberValid keeps its
                // previous value.
                if (s.length() == 0) {
                    mCardNumberLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                    mCardNumberInput.setHintTextColor(getContext().getResources().getColor(R.color.light_grey_label));
                } else {
                    String cardNumberStr = s.toString();
                    boolean recognized = false;
                    // Patterns are tried in list order and the loop stops at the first that passes
                    // prefix, length and Luhn; the prefixes don't overlap, so at most one can
                    // match. Example: "4242424242424242" matches the first pattern, has 16 digits
                    // and passes Luhn, so the field turns valid and the payment method lookup
                    // starts.
                    for (String ptn : listOfPattern) {
                        switch (ptn) {
                            case ptVisa:
                                if (cardNumberStr.matches(ptn)) {
                                    // A length or Luhn failure breaks out of the switch only; the
                                    // for loop then tries the remaining patterns, and
                                    // checkCardLength has already painted the field invalid on a
                                    // wrong length.
                                    if (!checkCardLength(ptn, cardNumberStr.length())) {
                                        break;
                                    }
                                    if (!isLuhnValid(cardNumberStr)) {
                                        break;
                                    }
                                    // The field is marked valid before the lookup, so the validity
                                    // listener can fire before any payment method is known.
                                    setCardNumberInputValid();
                                    getPaymentMethod(cardNumberStr);
                                    recognized = true;
                                }
                                break;
                            case ptMaster:
                                if (cardNumberStr.matches(ptn)) {
                                    if (!checkCardLength(ptn, cardNumberStr.length())) {
                                        break;
                                    }
                                    if (!isLuhnValid(cardNumberStr)) {
                                        break;
                                    }
                                    setCardNumberInputValid();
                                    getPaymentMethod(cardNumberStr);
                                    recognized = true;
                                }
                                break;
                            case ptAmex:
                                if (cardNumberStr.matches(ptn)) {
                                    if (!checkCardLength(ptn, cardNumberStr.length())) {
                                        break;
                                    }
                                    if (!isLuhnValid(cardNumberStr)) {
                                        break;
                                    }
                                    setCardNumberInputValid();
                                    getPaymentMethod(cardNumberStr);
                                    recognized = true;
                                }
                                break;
                            case ptDiners:
                                if (cardNumberStr.matches(ptn)) {
                                    if (!checkCardLength(ptn, cardNumberStr.length())) {
                                        break;
                                    }
                                    if (!isLuhnValid(cardNumberStr)) {
                                        break;
                                    }
                                    setCardNumberInputValid();
                                    getPaymentMethod(cardNumberStr);
                                    recognized = true;
                                }
                                break;
                            case ptDiscover:
                                if (cardNumberStr.matches(ptn)) {
                                    if (!checkCardLength(ptn, cardNumberStr.length())) {
                                        break;
                                    }
                                    if (!isLuhnValid(cardNumberStr)) {
                                        break;
                                    }
                                    setCardNumberInputValid();
                                    getPaymentMethod(cardNumberStr);
                                    recognized = true;
                                }
                                break;
                            case ptJCB:
                                if (cardNumberStr.matches(ptn)) {
                                    if (!checkCardLength(ptn, cardNumberStr.length())) {
                                        break;
                                    }
                                    if (!isLuhnValid(cardNumberStr)) {
                                        break;
                                    }
                                    setCardNumberInputValid();
                                    getPaymentMethod(cardNumberStr);
                                    recognized = true;
                                }
                                break;
                        }
                        if (recognized) {
                            break;
                        }
                    }
                    // No pattern passed, so the field is marked invalid, e.g. a 15-digit number
                    // starting with 4.
                    if (!recognized) {
                        setCardNumberInputInvalid();
                    }
                }
            }

            // Required lengths are 16 digits for every brand except 15 for ptAmex and 14 for
            // ptDiners. A wrong length also marks the field invalid as a side effect.
            private boolean checkCardLength(String ptn, int length) {
                switch (ptn) {
                    case ptVisa:
                        if (length != 16) {
                            setCardNumberInputInvalid();
                            return false;
                        }
                        return true;
                    case ptMaster:
                        if (length != 16) {
                            setCardNumberInputInvalid();
                            return false;
                        }
                        return true;
                    case ptAmex:
                        if (length != 15) {
                            setCardNumberInputInvalid();
                            return false;
                        }
                        return true;
                    case ptDiners:
                        if (length != 14) {
                            setCardNumberInputInvalid();
                            return false;
                        }
                        return true;
                    case ptDiscover:
                        if (length != 16) {
                            setCardNumberInputInvalid();
                            return false;
                        }
                        return true;
                    case ptJCB:
                        if (length != 16) {
                            setCardNumberInputInvalid();
                            return false;
                        }
                        return true;
                }
                // Every listed pattern returns from its case, so this is reached only for a
                // pattern outside the six.
                return false;
            }
        });
    }


    /**
     * Height in dp of one saved-card row; the list's height is this converted to pixels, times the
     * number of rows shown.
     */
    public static final int LINE_SIZE_DP = 62;

    /**
     * Asks Mercado Pago for the payment method of a full card number, passing only the number. On
     * success it stores the method and, when its additional info contains "issuer_id", starts the
     * issuer lookup; errors are only logged, leaving selectedPaymentMethod as it was.
     */
    public void getPaymentMethod(final String ccNum) {
        //Construct Card Object
        MercadoPagoCard card = new MercadoPagoCard(ccNum, null, null, null, null, null, null, null, null, null, null);
        mercadoPago.getPaymentMethod(getContext(), card, new MercadoPago.OnMercadoPagoGetPaymentMethod() {
            @Override
            public void onMercadoPagoGetPaymentMethodSuccess(PaymentMethod paymentMethod) {
                MercadoPagoPaymentFormLayoutView.this.selectedPaymentMethod = paymentMethod;
                if (paymentMethod.getAdditionalInfoNeeded().contains("issuer_id")) {
                    getCardIssuers(paymentMethod, ccNum);
                }
            }

            @Override
            public void onMercadoPagoGetPaymentMethodError(String errorMessage) {
                Log.d("MercadoPagoPaymentForm", errorMessage);
            }
        });
    }

    public void getCardIssuers(PaymentMethod paymentMethod, String ccNum) {
        Log.d("MercadoPagoPaymentForm", paymentMethod.getAdditionalInfoNeeded().toString());
        // More than one issuer shows the issuer section and builds a selection dialog whose choice
        // fills the text and selectedCardIssuer; exactly one is taken automatically without
        // touching the section; none, or a failed lookup, hides the section. The cast is unchecked
        // because the callback delivers a wildcard list.
        mercadoPago.getIssuers(getContext(), paymentMethod, ccNum, new MercadoPago.OnMercadoPagoGetIssuers() {
            @Override
            public void onMercadoPagoGetIssuersSuccess(List<? extends Issuer> list) {
                Log.d("MercadoPagoPaymentForm", list.toString());
                if (list.size() > 1) {
                    cardIssuerSection.setVisibility(View.VISIBLE);
                    cardIssuersDialog = new CardIssuersSelectionDialog(getContext(), (List<Issuer>) list, new CardIssuersSelectionDialog.OnIssuerSelectedListener() {
                        @Override
                        public void onIssuerSelected(Issuer selectedCardIssuer) {
                            cardIssuerInput.setText(selectedCardIssuer.getName());
                            MercadoPagoPaymentFormLayoutView.this.selectedCardIssuer = selectedCardIssuer;
                        }
                    });
                } else if (list.size() == 1) {
                    selectedCardIssuer = list.get(0);
                } else {
                    cardIssuerSection.setVisibility(GONE);
                }
            }

            @Override
            public void onMercadoPagoGetIssuersError(String errorMessage) {
                Log.d("MercadoPagoPaymentForm", errorMessage);
                cardIssuerSection.setVisibility(GONE);
            }
        });
    }

    /**
     * Each of these four fields is valid exactly when non-empty; no format check is made on the
     * name or number. Text set by the selection dialogs also runs these watchers, and issuer
     * validity drives only colors since isValidCard doesn't read it.
     */
    private void initIdentificationWatcher() {
        // Card issuer
        cardIssuerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    setCardIssuerInputInvalid();
                } else {
                    setCardIssuerInputValid();
                }
            }
        });
        // Identification fields
        identificationNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    setIdentificationNameInputInvalid();
                } else {
                    setIdentificationNameInputValid();
                }
            }
        });
        identificationTypeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    setIdentificationTypeInputInvalid();
                } else {
                    setIdentificationTypeInputValid();
                }
            }
        });
        identificationNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    setIdentificationNumberInputInvalid();
                } else {
                    setIdentificationNumberInputValid();
                }
            }
        });
    }

    /**
     * Same rules as the new-card CVV watcher, for the additional CVV of a saved card. Its setters
     * don't call notifyValidityIfChanged and nothing is sent to the store, so this field is
     * checked only by validate through isValidSelectedCard.
     */
    private void initWatcherToSelectedCardCVVInput() {
        additionalCvvInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    additionalCvvInput.setTextSize(14);
                    setSelectedCardCVVInputInvalid();
                    setValidColorsForAdditionalCVV();
                    additionalCardCvvLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                } else {
                    additionalCvvInput.setTextSize(17);
                    if (s.length() != 3) {
                        setSelectedCardCVVInputInvalid();
                    } else {
                        setSelectedCardCVVInputValid();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    additionalCvvInput.setTextSize(14);
                    setSelectedCardCVVInputInvalid();
                    setValidColorsForAdditionalCVV();
                    additionalCardCvvLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                } else {
                    additionalCvvInput.setTextSize(17);
                    if (s.length() != 3) {
                        setSelectedCardCVVInputInvalid();
                    } else {
                        setSelectedCardCVVInputValid();
                    }
                }
            }
        });
    }

    /**
     * Position 0 after reversing is the rightmost digit. Example: "4242424242424242" reversed is
     * "2424242424242424"; the eight digits at even positions add 16, the eight at odd positions
     * double 4 to 8 for 64, and 80 is divisible by 10, so it is valid. An empty string sums to 0
     * and returns true.
     */
    public static boolean isLuhnValid(String cardNo) {
        /*
        check if credit card number is valid using Luhn Algorithm
         */
        int totalSum = 0;
        int totalOdd = 0;
        int totalEven = 0;
        boolean result = false;
        int current;
        StringBuffer reverse = new StringBuffer(cardNo);
        cardNo = reverse.reverse().toString();
        for (int i = 0; i < cardNo.length(); i++) {
            char cur = cardNo.charAt(i);
            if (!Character.isDigit(cur)) {
                throw new IllegalArgumentException(String.format("Not a digit: '%s'", cur));
            }
            current = Character.digit(cur, 10);
            if ((i % 2) == 0) {
                totalEven += current;
            } else {
                // multiply by 2, sum digits if >= 10
                current *= 2;
                totalOdd += current / 10 + current % 10;
            }
        }
        totalSum = totalEven + totalOdd;
        if (totalSum % 10 == 0) {
            result = true;
        }
        return result;
    }

    /**
     * A selected saved card counts as valid whatever the new-card fields hold; otherwise
     * isValidCard decides. Only transitions fire the listener, false to true calling onValidCard
     * and true to false onInvalidCard, and the flag is updated even when no listener exists.
     */
    private void notifyValidityIfChanged() {
        boolean isValidCard = getSelectedCreditCard() != null || isValidCard();
        if (onValidCardListener != null) {
            if (!wasPreviouslyValid && isValidCard) {
                onValidCardListener.onValidCard();
            } else if (wasPreviouslyValid && !isValidCard) {
                onValidCardListener.onInvalidCard();
            }
        }
        wasPreviouslyValid = isValidCard;
    }

    /**
     * Marks the CVV invalid and paints input, hint, label, line and lock icon in the error color
     * before rechecking overall validity.
     */
    private void setCVVInputInvalid() {
        mCvvValid = false;
        mCardCVVInput.setTextColor(getContext().getResources().getColor(R.color.error_label));
        mCardCVVInput.setHintTextColor(getContext().getResources().getColor(R.color.error_label));
        mCardCVVLabel.setTextColor(getContext().getResources().getColor(R.color.error_label));
        mCardCVVLine.setBackgroundColor(getContext().getResources().getColor(R.color.error_label));
        mCardCVVImage.setImageResource(R.drawable.lock_small_invalid);
        notifyValidityIfChanged();
    }

    private void setCVVInputValid() {
        mCvvValid = true;
        setValidColorsForCVV();
        notifyValidityIfChanged();
    }

    /**
     * Neutral colors only, leaving mCvvValid untouched; the watcher reuses this for the empty
     * field.
     */
    private void setValidColorsForCVV() {
        mCardCVVInput.setTextColor(getContext().getResources().getColor(R.color.black));
        mCardCVVInput.setHintTextColor(getContext().getResources().getColor(R.color.light_grey_label));
        mCardCVVLabel.setTextColor(getContext().getResources().getColor(R.color.label_blue));
        mCardCVVLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));
        mCardCVVImage.setImageResource(R.drawable.lock_small);
    }

    private void setCardNumberInputInvalid() {
        mCardNumberValid = false;
        mCardNumberInput.setTextColor(getContext().getResources().getColor(R.color.error_label));
        mCardNumberInput.setHintTextColor(getContext().getResources().getColor(R.color.error_label));
        mCardNumberLine.setBackgroundColor(getContext().getResources().getColor(R.color.error_label));
        notifyValidityIfChanged();
    }

    private void setCardNumberInputValid() {
        mCardNumberValid = true;
        mCardNumberInput.setTextColor(getContext().getResources().getColor(R.color.black));
        mCardNumberInput.setHintTextColor(getContext().getResources().getColor(R.color.light_grey_label));
        mCardNumberLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));
        notifyValidityIfChanged();
    }

    /**
     * Only setFormFieldsValidity reaches this; no watcher on the date input changes date validity.
     */
    private void setCardDateInputInvalid() {
        mCardDateValid = false;
        mCardDateInput.setTextColor(getContext().getResources().getColor(R.color.error_label));
        mCardDateLine.setBackgroundColor(getContext().getResources().getColor(R.color.error_label));
        mCardDateLabel.setTextColor(getContext().getResources().getColor(R.color.error_label));
        mCardDateImg.setImageResource(R.drawable.calendar_small_error);
        mCardDateBtn.setImageResource(R.drawable.drop_cicrle_chevron_error);
        notifyValidityIfChanged();
    }

    /**
     * Called from setDate whenever the store supplies both month and year, and from
     * setFormFieldsValidity; no comparison with today is made here.
     */
    private void setCardDateInputValid() {
        mCardDateValid = true;
        mCardDateInput.setTextColor(getContext().getResources().getColor(R.color.black));
        mCardDateLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));
        mCardDateLabel.setTextColor(getContext().getResources().getColor(R.color.label_blue));
        mCardDateImg.setImageResource(R.drawable.calendar_small);
        mCardDateBtn.setImageResource(R.drawable.drop_cicrle_chevron);
        notifyValidityIfChanged();
    }

    /**
     * Unlike the new-card setters, these two for the saved card's CVV don't recheck overall
     * validity.
     */
    private void setSelectedCardCVVInputInvalid() {
        mAdditionalCvvValid = false;
        additionalCvvInput.setTextColor(getContext().getResources().getColor(R.color.error_label));
        additionalCvvInput.setHintTextColor(getContext().getResources().getColor(R.color.error_label));
        additionalCvvLabel.setTextColor(getContext().getResources().getColor(R.color.error_label));
        additionalCardCvvLine.setBackgroundColor(getContext().getResources().getColor(R.color.error_label));
        additionalCvvImage.setImageResource(R.drawable.lock_small_invalid);
    }

    private void setSelectedCardCVVInputValid() {
        mAdditionalCvvValid = true;
        setValidColorsForAdditionalCVV();
    }

    private void setValidColorsForAdditionalCVV() {
        additionalCvvInput.setTextColor(getContext().getResources().getColor(R.color.black));
        additionalCvvInput.setHintTextColor(getContext().getResources().getColor(R.color.light_grey_label));
        additionalCvvLabel.setTextColor(getContext().getResources().getColor(R.color.label_blue));
        additionalCardCvvLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));
        additionalCvvImage.setImageResource(R.drawable.lock_small);
    }

    /**
     * Issuer setters recheck overall validity, though isValidCard doesn't read mCardIssuerValid,
     * so only the colors depend on them.
     */
    private void setCardIssuerInputInvalid() {
        mCardIssuerValid = false;
        cardIssuerInput.setTextColor(getContext().getResources().getColor(R.color.error_label));
        cardIssuerInput.setHintTextColor(getContext().getResources().getColor(R.color.error_label));
        cardIssuerLine.setBackgroundColor(getContext().getResources().getColor(R.color.error_label));
        notifyValidityIfChanged();
    }

    private void setCardIssuerInputValid() {
        mCardIssuerValid = true;
        cardIssuerInput.setTextColor(getContext().getResources().getColor(R.color.black));
        cardIssuerInput.setHintTextColor(getContext().getResources().getColor(R.color.light_grey_label));
        cardIssuerLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));
        notifyValidityIfChanged();
    }

    private void setIdentificationNameInputInvalid() {
        mIdentificationNameValid = false;
        identificationNameInput.setTextColor(getContext().getResources().getColor(R.color.error_label));
        identificationNameInput.setHintTextColor(getContext().getResources().getColor(R.color.error_label));
        identificationNameLine.setBackgroundColor(getContext().getResources().getColor(R.color.error_label));
        notifyValidityIfChanged();
    }

    private void setIdentificationNameInputValid() {
        mIdentificationNameValid = true;
        identificationNameInput.setTextColor(getContext().getResources().getColor(R.color.black));
        identificationNameInput.setHintTextColor(getContext().getResources().getColor(R.color.light_grey_label));
        identificationNameLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));
        notifyValidityIfChanged();
    }

    private void setIdentificationTypeInputInvalid() {
        mIdentificationTypeValid = false;
        identificationTypeInput.setTextColor(getContext().getResources().getColor(R.color.error_label));
        identificationTypeInput.setHintTextColor(getContext().getResources().getColor(R.color.error_label));
        identificationTypeLine.setBackgroundColor(getContext().getResources().getColor(R.color.error_label));
        notifyValidityIfChanged();
    }

    private void setIdentificationTypeInputValid() {
        mIdentificationTypeValid = true;
        identificationTypeInput.setTextColor(getContext().getResources().getColor(R.color.black));
        identificationTypeInput.setHintTextColor(getContext().getResources().getColor(R.color.light_grey_label));
        identificationTypeLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));
        notifyValidityIfChanged();
    }

    private void setIdentificationNumberInputInvalid() {
        mIdentificationNumberValid = false;
        identificationNumberInput.setTextColor(getContext().getResources().getColor(R.color.error_label));
        identificationNumberInput.setHintTextColor(getContext().getResources().getColor(R.color.error_label));
        identificationNumberLine.setBackgroundColor(getContext().getResources().getColor(R.color.error_label));
        notifyValidityIfChanged();
    }

    private void setIdentificationNumberInputValid() {
        mIdentificationNumberValid = true;
        identificationNumberInput.setTextColor(getContext().getResources().getColor(R.color.black));
        identificationNumberInput.setHintTextColor(getContext().getResources().getColor(R.color.light_grey_label));
        identificationNumberLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));
        notifyValidityIfChanged();
    }

    /**
     * Returns null rather than partial text until the CVV is valid, so submit sends null for an
     * invalid CVV.
     */
    public String getCardCVV() {
        if (!mCvvValid) {
            return null;
        }
        return mCardCVVInput.getText().toString().trim();
    }

    /**
     * Null unless a saved card is selected and its additional CVV has exactly three characters.
     */
    public String getSelectedCardCVV() {
        if (mAdditionalCvvValid && getSelectedCreditCard() != null) {
            return additionalCvvInput.getText().toString().trim();
        }
        return null;
    }

    /**
     * Trimmed but not validated; submit sends it in any state, and onValidCard takes its first six
     * characters as the bin.
     */
    public String getCardNumber() {
        return mCardNumberInput.getText().toString().trim();
    }

    public String getIdentificationName() {
        return identificationNameInput.getText().toString().trim();
    }

    /**
     * Set only by the identification type dialog; null until a type is picked there.
     */
    public IdentificationType getIdentificationType() {
        return selectedIdentificationType;
    }

    public String getIdentificationNumber() {
        return identificationNumberInput.getText().toString().trim();
    }

    /**
     * The name is always required; type and number only when identification types exist, so with
     * an empty type list a valid number, CVV, date and name suffice.
     */
    public boolean isValidCard() {
        return mCvvValid && mCardNumberValid && mCardDateValid && mIdentificationNameValid && (identificationTypes.size() == 0 || mIdentificationTypeValid) && (identificationTypes.size() == 0 || mIdentificationNumberValid);
    }

    /**
     * True with no CVV at all outside the countries in cvvRequired; inside them the additional CVV
     * must have passed its three-character check.
     */
    public boolean isValidSelectedCard() {
        return !requiresCvvForMemorizedCard() || mAdditionalCvvValid;
    }

    /**
     * Re-runs each setter with the current flag, so every field, visible or hidden, is repainted
     * to show its state, e.g. an empty CVV turns red when validate calls this; each new-card
     * setter also rechecks overall validity.
     */
    public void setFormFieldsValidity() {
        if (!mCardNumberValid) {
            setCardNumberInputInvalid();
        } else {
            setCardNumberInputValid();
        }
        if (!mCvvValid) {
            setCVVInputInvalid();
        } else {
            setCVVInputValid();
        }
        if (!mCardDateValid) {
            setCardDateInputInvalid();
        } else {
            setCardDateInputValid();
        }
        if (!mIdentificationNameValid) {
            setIdentificationNameInputInvalid();
        } else {
            setIdentificationNameInputValid();
        }
        if (!mIdentificationTypeValid) {
            setIdentificationTypeInputInvalid();
        } else {
            setIdentificationTypeInputValid();
        }
        if (!mIdentificationNumberValid) {
            setIdentificationNumberInputInvalid();
        } else {
            setIdentificationNumberInputValid();
        }
        if (mAdditionalCvvValid) {
            setSelectedCardCVVInputValid();
        } else {
            setSelectedCardCVVInputInvalid();
        }
    }

    /**
     * Null before the adapter exists or when the adapter reports no selection.
     */
    public CreditCard getSelectedCreditCard() {
        if (mCreditCardAdapter != null) {
            return mCreditCardAdapter.getSelectedCreditCard();
        }
        return null;
    }

    /**
     * With saved cards the new-card and identification inputs hide; one card gets the new-card
     * button and full height, more than one gets the expand button and a single row, e.g. three
     * cards show one 62 dp row. With none, the new-card inputs show and both buttons hide.
     */
    public void setCreditCards(List<CreditCard> creditCards) {
        this.creditCards.clear();
        this.creditCards.addAll(creditCards);
        float cHeight = Utils.dpToPx(LINE_SIZE_DP, getContext());
        if (this.creditCards.size() > 0) {
            creditCardsLabel.setVisibility(View.VISIBLE);
            newCardSection.setVisibility(GONE);
            identificationSection.setVisibility(GONE);
            if (creditCards.size() == 1) {
                newCreditCardButton.setVisibility(View.VISIBLE);
                otherCreditCardButton.setVisibility(GONE);
            } else {
                newCreditCardButton.setVisibility(GONE);
                otherCreditCardButton.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams params = creditCardsRV.getLayoutParams();
            // The visibility just set decides the height: in the single-card branch the expand
            // button stays hidden, so the list takes its full card count.
            if (otherCreditCardButton.getVisibility() != View.VISIBLE) {
                newCreditCardButton.setVisibility(View.VISIBLE);
                params.height = (int) cHeight * this.creditCards.size();
                creditCardsRV.setLayoutParams(params);
            } else {
                params.height = (int) cHeight;
                creditCardsRV.setLayoutParams(params);
            }
        } else {
            creditCardsLabel.setVisibility(GONE);
            newCardSection.setVisibility(View.VISIBLE);
            identificationSection.setVisibility(View.VISIBLE);
            otherCreditCardButton.setVisibility(GONE);
            newCreditCardButton.setVisibility(GONE);
        }
        // Tells the adapter to redraw after its shared list was refilled in place.
        mCreditCardAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the payment store, then drops the store subscription and the registry entry made in
     * init.
     */
    @Override
    public void disconnect() {
        PaymentActionsKt.resetPaymentStore();
        if (paymentStateHandler != null) {
            PaymentStore.INSTANCE.unsubscribe(paymentStateHandler);
        }
        FormRegistry.INSTANCE.remove(this);
    }

    /**
     * Repaints every field first, then accepts either a valid new card when nothing is selected or
     * a selected card whose additional CVV passes where the country requires one.
     */
    @Override
    public boolean validate() {
        CreditCard selectedCard = getSelectedCreditCard();
        setFormFieldsValidity();
        return (selectedCard == null && isValidCard()) || (selectedCard != null && isValidSelectedCard());
    }

    /**
     * A new card yields the raw entries plus the chosen date and lookup results, each possibly
     * null; a saved card yields the card object and its additional CVV, null unless valid.
     */
    @Override
    public Map<String, Object> submit() {
        Map<String, Object> result = new HashMap<>();
        CreditCard selectedCard = getSelectedCreditCard();
        if (selectedCard == null) {
            result.put(MercadoPagoPaymentHandler.getCREDIT_CARD(), getCardNumber());
            result.put(MercadoPagoPaymentHandler.getCVV(), getCardCVV());
            result.put(MercadoPagoPaymentHandler.getEXPIRATION_MONTH(), selectedMonth);
            result.put(MercadoPagoPaymentHandler.getEXPIRATION_YEAR(), selectedYear);
            result.put(MercadoPagoPaymentHandler.getPAYMENT_METHOD(), selectedPaymentMethod);
            result.put(MercadoPagoPaymentHandler.getCARD_ISSUER(), selectedCardIssuer);
            result.put(MercadoPagoPaymentHandler.getIDENTIFICATION_NAME(), getIdentificationName());
            result.put(MercadoPagoPaymentHandler.getIDENTIFICATION_TYPE(), getIdentificationType());
            result.put(MercadoPagoPaymentHandler.getIDENTIFICATION_NUMBER(), getIdentificationNumber());
        } else {
            result.put(MercadoPagoPaymentHandler.getSELECTED_CREDIT_CARD(), selectedCard);
            result.put(MercadoPagoPaymentHandler.getCVV(), getSelectedCardCVV());
        }
        return result;
    }
}
