/*
 * Collects a PayU card payment, either by picking a memorized card from a list or by entering a
 * new card number, expiry date and CVV. Store state flows in through a PaymentStore subscription,
 * which fills the inputs and rebuilds the card list. Edits flow out through PaymentActionsKt
 * calls. Four validity flags hold the state of each field, and notifyValidityIfChanged turns
 * changes in them into onValidCardListener calls, which write the card into the booking request
 * and re-run validateBooking. The view is registered in FormRegistry under the PayU method string;
 * validate() paints field feedback and submit() builds the data map, while disconnect() undoes the
 * subscription and registration.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.materialviewpager.Utils;

import org.jetbrains.annotations.NotNull;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.flux.actions.BookingConfirmationActionsKt;
import io.braneren.bepretty_clientes.flux.actions.PaymentActionsKt;
import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationStore;
import io.braneren.bepretty_clientes.flux.stores.PaymentStore;
import io.braneren.bepretty_clientes.models.BookingCard;
import io.braneren.bepretty_clientes.models.CreditCard;
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest;
import io.braneren.bepretty_clientes.payments.PayUKt;
import io.braneren.bepretty_clientes.payments.PaymentMethod;
import io.braneren.bepretty_clientes.registry.FormRegistry;
import io.braneren.bepretty_clientes.registry.payments.PayUPaymentHandler;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.ContainerView;
import io.braneren.bepretty_clientes.view.FormView;
import io.braneren.bepretty_clientes.view.adapters.CreditCardListAdapter;
import io.braneren.bepretty_clientes.view.dialogs.SimpleDatePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PayUPaymentFormLayoutView extends LinearLayout implements ContainerView, FormView {

    /**
     * Assigned in init; called when the card state flips between usable and unusable, and directly
     * by the card list and the new-card button.
     */
    public OnValidCardListener onValidCardListener;
    /**
     * Built by initDateInputListener during init and handed to every date picker, so it exists
     * before chooseDate can run.
     */
    SimpleDatePickerDialog.OnDateSetListener mOnDateSetListener;

    @BindView(R.id.payment_form_layout_card_number_line) View mCardNumberLine;
    @BindView(R.id.payment_form_layout_card_number_input) EditText mCardNumberInput;

    @BindView(R.id.payment_form_layout_date_line) View mCardDateLine;
    @BindView(R.id.payment_form_layout_card_date_label) TextView mCardDateLabel;
    @BindView(R.id.payment_form_layout_card_date_input) TextView mCardDateInput;
    @BindView(R.id.payment_form_layout_card_date_img) ImageView mCardDateImg;
    @BindView(R.id.payment_form_layout_card_date_button) ImageView mCardDateBtn;

    @BindView(R.id.payment_form_layout_card_cvv_line) View mCardCVVLine;
    @BindView(R.id.payment_form_layout_cvv_input) EditText mCardCVVInput;
    @BindView(R.id.payment_form_layout_cvv_label) TextView mCardCVVLabel;
    @BindView(R.id.payment_form_layout_cvv_img) ImageView mCardCVVImage;
    @BindView(R.id.card_list) RecyclerView creditCardsRV;
    @BindView(R.id.new_credit_card_section) View newCardSection;
    @BindView(R.id.new_credit_card_button) View newCreditCardButton;
    @BindView(R.id.other_credit_card_button) View otherCreditCardButton;
    @BindView(R.id.credit_cards_label) View creditCardsLabel;
    @BindView(R.id.credit_card_selection_loader_container) View creditCardsLoader;
    @BindView(R.id.credit_card_selection_container) View cardSelectionContainer;
    /**
     * The second CVV input is the one asked for when a memorized card is selected, and only in
     * countries listed in cvvRequired.
     */
    @BindView(R.id.selected_credit_card_cvv_layout) View additionalCvvLayout;
    @BindView(R.id.selected_credit_card_cvv_label) TextView additionalCvvLabel;
    @BindView(R.id.selected_credit_card_cvv_img) ImageView additionalCvvImage;
    @BindView(R.id.selected_credit_card_cvv_input) EditText additionalCvvInput;
    @BindView(R.id.selected_credit_card_cvv_line) View additionalCardCvvLine;


    /**
     * The adapter is built with this same list instance, so setCreditCards refills it in place
     * with clear and addAll rather than reassigning it.
     */
    CreditCardListAdapter mCreditCardAdapter;
    List<CreditCard> creditCards;

    /**
     * Matched against the stored country code after lowercasing, so "MX" and "mx" both require a
     * CVV for memorized cards.
     */
    private String[] cvvRequired = new String[]{"mx", "ar"};
    /**
     * Only this many leading digits of a new card go into the booking request; for example
     * "4111111111111111" is sent as "411111".
     */
    public static final int CARD_DIGITS_TO_SEND = 6;
    /**
     * Height of one card row in dp; the list's pixel height is this value converted, times the
     * number of rows shown.
     */
    public static final int LINE_SIZE_DP = 62;

    /**
     * Each flag is written only by its matching valid/invalid helper, and isValidCard, validate
     * and the CVV getters read them.
     */
    boolean mCardNumberValid;
    boolean mAdditionalCvvValid;
    boolean mCardDateValid = false;
    boolean mCvvValid;
    /**
     * Set by checkCardLength when a known prefix has the right length, and cleared on any invalid
     * number; submit sends it for new cards.
     */
    String cardType = null;
    /**
     * Both stay null until the store supplies a month and a year together through setDate.
     */
    Integer selectedMonth = null;
    Integer selectedYear = null;
    /**
     * Kept so disconnect can unsubscribe the same listener instance.
     */
    PaymentStore.StateChangeListener paymentStateHandler;

    View mView;
    public PayUPaymentFormLayoutView(Context context) {
        super(context);
        init(context);
    }

    public PayUPaymentFormLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayUPaymentFormLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: creditCards must exist before initCreditCardList hands it to the adapter, and
     * the layout must be inflated and bound before any init step touches a view.
     */
    private void init(Context context) {

        creditCards = new ArrayList<>();
        mView = inflate(context, R.layout.payment_form_layout, this);
        ButterKnife.bind(this, mView);
        initCreditCardList();
        initOtherCreditCardButton();
        initNewCreditCardButton();
        initDateInputListener();
        initWatcherToCVVInput();
        initWatcherToCardNumber();
        initWatcherToSelectedCardCVVInput();
        initCardNumberNextActionListerner();


        // The form starts hidden; nothing in this class makes it visible again.
        setVisibility(GONE);

        // Runs on every payment store change and mirrors that state into the view, including
        // values this view itself just dispatched.
        paymentStateHandler = PaymentStore.INSTANCE.subscribe(new PaymentStore.StateChangeListener() {
            @Override
            public void onStateChange(@NotNull PaymentStore.PaymentStoreState state, @NotNull PaymentStore.PaymentStoreState previousState) {
                if(state.getLoadingPayUCreditCards()) {
                    creditCardsLoader.setVisibility(VISIBLE);
                    cardSelectionContainer.setVisibility(GONE);
                } else {
                    creditCardsLoader.setVisibility(GONE);
                    cardSelectionContainer.setVisibility(VISIBLE);
                }

                // The list is rebuilt only when the card count differs from what is shown; a
                // change that keeps the same count leaves the list as it is.
                if(creditCards.size() != state.getPayUCreditCards().size()) {
                    setCreditCards(state.getPayUCreditCards());

                    // The saved-card CVV row appears only when the country requires it and at
                    // least one card exists.
                    if(requiresCvvForMemorizedCard() && creditCards.size() > 0) {
                        toggleSelectedCardCvv(VISIBLE);
                    } else {
                        toggleSelectedCardCvv(GONE);
                    }
                }

                // While loading, the label stays visible even with no cards yet; it hides only
                // once loading ends with an empty list.
                if(creditCards.size() == 0 && !state.getLoadingPayUCreditCards()) {
                    creditCardsLabel.setVisibility(GONE);
                } else {
                    creditCardsLabel.setVisibility(VISIBLE);
                }

                // The setters compare before writing, so values typed by the user and echoed back
                // by the store don't re-trigger the text watchers in a loop.
                setNumber(state.getCreditCardData().getNumber());
                setSecurityCode(state.getCreditCardData().getSecurityCode());
                setDate(state.getCreditCardData().getExpirationMonth(), state.getCreditCardData().getExpirationYear());
            }
        });
        // Lets the form registry find this form by payment method; disconnect removes it again.
        FormRegistry.INSTANCE.add(PaymentMethod.PAY_U_PAYMENT_METHOD.getPaymentMethodString(), this);
        // Both callbacks do nothing when there is no context or no pending booking request.
        onValidCardListener = new OnValidCardListener() {
            @Override
            public void onValidCard() {
                Context context = getContext();
                BookingRequest bookingRequest = BookingConfirmationStore.INSTANCE.getState().getBookingRequest();

                if(context != null && bookingRequest != null) {
                    CreditCard selectedCreditCard = getSelectedCreditCard();
                    // A new card with at least six digits sends its prefix; a selected saved card
                    // sends its token; otherwise, for example a four-digit number, the card is
                    // cleared.
                    if(selectedCreditCard == null && getCardNumber().length() >= CARD_DIGITS_TO_SEND)  {
                        String cardNumber = getCardNumber().substring(0, CARD_DIGITS_TO_SEND);
                        bookingRequest.setCard(new BookingCard(null, cardNumber));
                    } else if(selectedCreditCard != null)  {
                        bookingRequest.setCard(new BookingCard(selectedCreditCard.token, null));
                    } else {
                        bookingRequest.setCard(null);
                    }
                    // Re-validates the booking with the card just attached.
                    BookingConfirmationActionsKt.validateBooking(context, bookingRequest);
                }
            }

            @Override
            public void onInvalidCard() {
                Context context = getContext();
                BookingRequest bookingRequest = BookingConfirmationStore.INSTANCE.getState().getBookingRequest();

                if(context != null && bookingRequest != null) {
                    bookingRequest.setCard(null);
                    BookingConfirmationActionsKt.validateBooking(context, bookingRequest);
                }
            }
        };
    }

    /**
     * The CVV layout and its underline always change visibility together.
     */
    private void toggleSelectedCardCvv(int visibility) {
        additionalCvvLayout.setVisibility(visibility);
        additionalCardCvvLine.setVisibility(visibility);
    }

    /**
     * Returns false without a context or a stored country code; for example a stored "AR" is
     * lowercased to "ar" and matches.
     */
    private boolean requiresCvvForMemorizedCard() {
        Context context = getContext();
        if(context == null) return false;
        String countryCode = Libcomun.getStoredCountryCode(getContext());
        return countryCode != null && Arrays.asList(cvvRequired).contains(countryCode.toLowerCase());

    }

    /**
     * The button starts hidden; a tap expands the list from one row to all rows and swaps in the
     * new-card button.
     */
    private void initOtherCreditCardButton() {
        otherCreditCardButton.setVisibility(GONE);

        otherCreditCardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                float pxUnits = Utils.dpToPx(LINE_SIZE_DP, getContext());
                ViewGroup.LayoutParams layoutParams = creditCardsRV.getLayoutParams();
                // The row height is cast to whole pixels before multiplying; for example 62dp at
                // density 1.5 is 93px, so three cards give 279px.
                layoutParams.height = (int)pxUnits * creditCards.size();
                creditCardsRV.setLayoutParams(layoutParams);

                otherCreditCardButton.setVisibility(GONE);
                newCreditCardButton.setVisibility(VISIBLE);

                mCreditCardAdapter.setShowFirstOnly(false);
            }
        });
    }

    /**
     * Vertical scrolling is turned off and the list's height is set by hand elsewhere, so all
     * visible rows are laid out inside the enclosing page.
     */
    private void initCreditCardList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                // Force disable scroll
                return false;
            }
        };

        creditCardsRV.setLayoutManager(layoutManager);
        creditCardsRV.setNestedScrollingEnabled(false);
        // The adapter receives the shared creditCards list and reports selection changes through
        // these two callbacks.
        mCreditCardAdapter = new CreditCardListAdapter(new CreditCardListAdapter.OnSelectCreditCardListener() {
            @Override
            public void onSelect() {
                Analytics.getInstance().trackSelectCreditCard(Libcomun.getStoredCountryCode(getContext()));

                // Choosing a saved card hides the new-card entry fields.
                newCardSection.setVisibility(GONE);

                if(requiresCvvForMemorizedCard()) {
                    toggleSelectedCardCvv(VISIBLE);
                }

                // Set initial view state.
                float pxUnits = Utils.dpToPx(LINE_SIZE_DP, getContext());
                ViewGroup.LayoutParams layoutParams = creditCardsRV.getLayoutParams();
                // Collapses the list to a single row showing the chosen card.
                layoutParams.height = (int)pxUnits;
                creditCardsRV.setLayoutParams(layoutParams);
                // With one card there is nothing else to show, so the new-card button is offered;
                // with more, the expand button is.
                if(creditCards.size() == 1) {
                    newCreditCardButton.setVisibility(VISIBLE);
                    otherCreditCardButton.setVisibility(GONE);
                } else {
                    newCreditCardButton.setVisibility(GONE);
                    otherCreditCardButton.setVisibility(VISIBLE);
                }

                if(onValidCardListener != null) onValidCardListener.onValidCard();
                // Recorded after the call so a later field change compares against this reported
                // state and doesn't report it twice.
                wasPreviouslyValid = true;
            }

            @Override
            public void onUnSelect() {
                if(onValidCardListener != null) onValidCardListener.onInvalidCard();
                wasPreviouslyValid = false;
            }
        }, creditCards);

        creditCardsRV.setAdapter(mCreditCardAdapter);
    }

    /**
     * Switching to a new card unselects the saved one and reports the new card's own field
     * validity straight away, without going through notifyValidityIfChanged.
     */
    private void initNewCreditCardButton() {
        newCreditCardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackSelectNewCreditCard(Libcomun.getStoredCountryCode(getContext()));

                mCreditCardAdapter.unSelectCurrent(true);
                newCardSection.setVisibility(VISIBLE);

                if(isValidCard() && onValidCardListener != null) {
                    onValidCardListener.onValidCard();
                } else if (onValidCardListener != null) {
                    onValidCardListener.onInvalidCard();
                }

                // Set initial view state.
                newCreditCardButton.setVisibility(GONE);
                toggleSelectedCardCvv(GONE);
            }
        });
    }

    /**
     * Pressing the keyboard's next action on the card number taps the date button instead of
     * moving focus, and consumes the event.
     */
    private void initCardNumberNextActionListerner() {
        mCardNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mCardDateBtn.performClick();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Public entry point that opens the expiry picker.
     */
    public void chooseDate() {
        displaySimpleDatePickerDialogFragment();
    }

    /**
     * The picker opens one month ahead, since Calendar rolls the year over when the month passes
     * December, and it won't offer dates before now.
     */
    private void displaySimpleDatePickerDialogFragment() {
        Calendar now = Calendar.getInstance(Locale.getDefault());
        now.add(Calendar.MONTH, 1);

        SimpleDatePickerDialog simpleDatePickerDialog = new SimpleDatePickerDialog(getContext(), mOnDateSetListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), true, "Expira en");
        simpleDatePickerDialog.setMinDate(new Date().getTime());
        simpleDatePickerDialog.show();
    }

    /**
     * A chosen date moves focus to the CVV and is dispatched to the store; the field text and
     * validity arrive later through the store listener's setDate.
     */
    private void initDateInputListener() {
        mOnDateSetListener = new SimpleDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear) {
                mCardCVVInput.requestFocus();
                PaymentActionsKt.setCreditCardExpirationDate(monthOfYear, year);
            }
        };
    }

    /**
     * Needs both parts; the text is unpadded, so month 3 shows as "3/" then the year. It marks the
     * date valid without checking it, relying on the picker's minimum date.
     */
    private void setDate(final Integer month, final Integer year) {
        if(year != null && month != null) {
            selectedMonth = month;
            selectedYear = year;
            mCardDateInput.setText(month +"/"+ year);
            setCardDateInputValid();
        }
    }
    /**
     * Skipping equal text avoids firing the card-number watcher, which would dispatch the same
     * number again.
     */
    private void setNumber(String number) {
        if(!mCardNumberInput.getText().toString().equals(number))
            mCardNumberInput.setText(number);
    }
    private void setSecurityCode(String securityCode) {
        if(!mCardCVVInput.getText().toString().equals(securityCode))
            mCardCVVInput.setText(securityCode);
    }

    /**
     * onTextChanged and afterTextChanged run the same checks, so each edit evaluates validity
     * twice; only afterTextChanged dispatches the value.
     */
    private void initWatcherToCVVInput() {
        mCardCVVInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty CVV is flagged invalid but drawn with neutral colors and a grey
                // underline rather than the error look.
                if(s.length() == 0) {
                    mCardCVVInput.setTextSize(14);
                    setCVVInputInvalid();
                    setValidColorsForCVV();
                    mCardCVVLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                    return;
                }

                mCardCVVInput.setTextSize(17);

                // Exactly three characters are required, so a four-digit entry such as "1234"
                // stays invalid.
                if(s.length() != 3) {
                    setCVVInputInvalid();
                } else {
                    setCVVInputValid();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                PaymentActionsKt.setCreditCardSecurityCode(editable.toString().trim());

                if(editable.length() == 0) {
                    mCardCVVInput.setTextSize(14);
                    setCVVInputInvalid();
                    setValidColorsForCVV();
                    mCardCVVLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                    return;
                }

                mCardCVVInput.setTextSize(17);

                if(editable.length() != 3) {
                    setCVVInputInvalid();
                } else {
                    setCVVInputValid();
                }
            }
        });
    }

    /**
     * Same rules as the new-card CVV, but nothing is dispatched and the card listener is never
     * notified from here.
     */
    private void initWatcherToSelectedCardCVVInput() {
        additionalCvvInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0) {
                    additionalCvvInput.setTextSize(14);
                    setSelectedCardCVVInputInvalid();
                    setValidColorsForAdditionalCVV();
                    additionalCardCvvLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                    return;
                }

                additionalCvvInput.setTextSize(17);

                if(s.length() != 3) {
                    setSelectedCardCVVInputInvalid();
                } else {
                    setSelectedCardCVVInputValid();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() == 0) {
                    additionalCvvInput.setTextSize(14);
                    setSelectedCardCVVInputInvalid();
                    setValidColorsForAdditionalCVV();
                    additionalCardCvvLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                    return;
                }

                additionalCvvInput.setTextSize(17);

                if(editable.length() != 3) {
                    setSelectedCardCVVInputInvalid();
                } else {
                    setSelectedCardCVVInputValid();
                }
            }
        });
    }

    /**
     * Patterns are tried in list order and String.matches must match the whole text, so any
     * non-digit, including an inner space, fails every pattern.
     */
    private void initWatcherToCardNumber() {
        final ArrayList<String> listOfPattern = new ArrayList<>();

        listOfPattern.add("^4\\d*");    // visa
        listOfPattern.add("^(5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[0-1]|2720)\\d*");    // mastercard
        listOfPattern.add("^3[47]\\d*"); // amex
        listOfPattern.add("^(36|38|30[0-5])\\d*"); // diners club
        listOfPattern.add("^(6011|65|64[4-9]|622)\\d*"); // discover
        listOfPattern.add("^35\\d*");    // jcb

        mCardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {

                // Every edit is sent to the store, whether valid or not.
                PaymentActionsKt.setCreditCardNumber(editable.toString().trim());

                // Empty input gets the neutral look and returns before validation, leaving the
                // validity flag as the last check set it.
                if(editable.length() == 0) {
                    mCardNumberLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                    mCardNumberInput.setHintTextColor(getContext().getResources().getColor(R.color.light_grey_label));
                    return;
                }
                boolean patternFound = false;
                final String expr = editable.toString();

                for (String pattern : listOfPattern) {
                    // For example "4111111111111111" matches the first pattern, has 16 digits and
                    // passes Luhn, so it is marked valid with the Visa type; with 15 digits the
                    // length check fails, no later pattern matches, and it ends invalid.
                    if (expr.matches(pattern) && checkCardLength(pattern, expr.length())) {
                        if(isLuhnValid(expr)) {
                            patternFound = true;
                            setCardNumberInputValid();
                            break;
                        }
                    }
                }

                if (!patternFound) {
                    setCardNumberInputInvalid();
                }

            }

            // Cases are matched by exact pattern text, so they must stay identical to the list
            // entries; only the first four patterns have a case, and any other pattern returns
            // false.
            private boolean checkCardLength(String pattern, int length){
                switch (pattern) {
                    case "^4\\d*":
                        if(length != 16) {
                            setCardNumberInputInvalid();
                            return false;
                        }
                        cardType = PayUKt.getCARD_TYPE_VISA();
                        return true;
                    case "^(5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[0-1]|2720)\\d*":
                        if(length != 16) {
                            setCardNumberInputInvalid();
                            return false;
                        }
                        cardType = PayUKt.getCARD_TYPE_MASTERCARD();
                        return true;
                    case "^3[47]\\d*":
                        if(length != 15) {
                            setCardNumberInputInvalid();
                            return false;
                        }
                        cardType = PayUKt.getCARD_TYPE_AMEX();
                        return true;
                    case "^(36|38|30[0-5])\\d*":
                        if(length != 14) {
                            setCardNumberInputInvalid();
                            return false;
                        }
                        cardType = PayUKt.getCARD_TYPE_DINERS();
                        return true;
                }
                return false;
            }

        });
    }

    /**
     * Walks the digits from the right. Even positions count as they are, and odd positions are
     * doubled and reduced to their digit sum. The number passes when the total is a multiple of
     * ten.
     */
    public static boolean isLuhnValid(String cardNumberToBeValidated) {

        // Reverse.
        String reversedCard = new StringBuffer(cardNumberToBeValidated).reverse().toString();

        int sum = 0;
        for (int i = 0, len = reversedCard.length(); i < len; i++) {

            char c = reversedCard.charAt(i);

            // Characters in the number other than 0-9.
            if (!Character.isDigit(c)) {
                // Any non-digit throws; an empty string passes, since its sum is zero.
                throw new IllegalArgumentException(
                        String.format("Not a digit: '%s'", c));
            }

            int current = Character.digit(c, 10);
            // The expression gives the digit sum of the doubled value: 7 doubles to 14, and 14 %
            // 10 + 7 / 5 is 4 + 1 = 5. For example "18" reversed is "81", giving 8 + 2 = 10, which
            // is valid.
            sum += ((i % 2) == 0) ? current : (current * 2 % 10) + (current / 5);
        }
        return (sum % 10 == 0);
    }

    /**
     * Last validity reported to the listener; the card-list callbacks write it too.
     */
    boolean wasPreviouslyValid = false;
    private void notifyValidityIfChanged() {
        // Usable means a saved card is selected or all three new-card fields are valid; the
        // listener fires only when this changes.
        boolean currentStatus = getSelectedCreditCard() != null || isValidCard();

        if(onValidCardListener != null) {
            if(!wasPreviouslyValid && currentStatus) {
                onValidCardListener.onValidCard();
            } else if(wasPreviouslyValid && !currentStatus) {
                onValidCardListener.onInvalidCard();
            }
        }
        wasPreviouslyValid = currentStatus;
    }

    /**
     * Unlike the new-card setters, the saved-card CVV setters don't call notifyValidityIfChanged.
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

    /**
     * Also used for an empty field, so the neutral look doesn't imply the flag is set.
     */
    private void setValidColorsForAdditionalCVV() {
        additionalCvvInput.setTextColor(getContext().getResources().getColor(R.color.black));
        additionalCvvInput.setHintTextColor(getContext().getResources().getColor(R.color.light_grey_label));
        additionalCvvLabel.setTextColor(getContext().getResources().getColor(R.color.label_blue));
        additionalCardCvvLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));
        additionalCvvImage.setImageResource(R.drawable.lock_small);
    }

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

    private void setValidColorsForCVV() {
        mCardCVVInput.setTextColor(getContext().getResources().getColor(R.color.black));
        mCardCVVInput.setHintTextColor(getContext().getResources().getColor(R.color.light_grey_label));
        mCardCVVLabel.setTextColor(getContext().getResources().getColor(R.color.label_blue));
        mCardCVVLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));
        mCardCVVImage.setImageResource(R.drawable.lock_small);
    }

    /**
     * Clearing cardType here also undoes the type set by checkCardLength when the Luhn check fails
     * afterwards.
     */
    private void setCardNumberInputInvalid() {
        mCardNumberValid = false;
        mCardNumberInput.setTextColor(getContext().getResources().getColor(R.color.error_label));
        mCardNumberInput.setHintTextColor(getContext().getResources().getColor(R.color.error_label));
        mCardNumberLine.setBackgroundColor(getContext().getResources().getColor(R.color.error_label));
        cardType = null;
        notifyValidityIfChanged();
    }

    private void setCardNumberInputValid() {
        mCardNumberValid = true;
        mCardNumberInput.setTextColor(getContext().getResources().getColor(R.color.black));
        mCardNumberInput.setHintTextColor(getContext().getResources().getColor(R.color.light_grey_label));
        mCardNumberLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));
        notifyValidityIfChanged();
    }

    private void setCardDateInputInvalid() {
        mCardDateValid = false;
        mCardDateInput.setTextColor(getContext().getResources().getColor(R.color.error_label));
        mCardDateLine.setBackgroundColor(getContext().getResources().getColor(R.color.error_label));
        mCardDateLabel.setTextColor(getContext().getResources().getColor(R.color.error_label));
        mCardDateImg.setImageResource(R.drawable.calendar_small_error);
        mCardDateBtn.setImageResource(R.drawable.drop_cicrle_chevron_error);
        notifyValidityIfChanged();
    }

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
     * Returns null for an invalid CVV or whenever a saved card is selected.
     */
    public String getCardCVV() {

        if (mCvvValid && getSelectedCreditCard() == null) {
            return mCardCVVInput.getText().toString().trim();
        }

        return null;
    }

    /**
     * Mirror of getCardCVV: a value only when it is valid and a saved card is selected.
     */
    public String getSelectedCardCVV() {
        if (mAdditionalCvvValid && getSelectedCreditCard() != null) {
            return additionalCvvInput.getText().toString().trim();
        }
        return null;
    }

    public String getCardNumber() {
        return mCardNumberInput.getText().toString().trim();
    }

    public boolean isValidCard() {
        return mCvvValid && mCardNumberValid && mCardDateValid;
    }

    /**
     * True when the country doesn't require a CVV for saved cards, whatever the field holds.
     */
    public boolean isValidSelectedCard() {
        return !requiresCvvForMemorizedCard() || mAdditionalCvvValid;
    }

    /**
     * Reapplies each flag's colors so untouched fields show as errors; the new-card setters may
     * also fire the card listener through notifyValidityIfChanged.
     */
    public void setFormFieldsValidity() {
        // To show required feedback
        if(!mCardNumberValid) {
            setCardNumberInputInvalid();
        } else {
            setCardNumberInputValid();
        }

        if(!mCvvValid) {
            setCVVInputInvalid();
        } else {
            setCVVInputValid();
        }

        if(!mCardDateValid) {
            setCardDateInputInvalid();
        } else {
            setCardDateInputValid();
        }

        // The saved-card CVV is painted even when its row is hidden or not required.
        if(!mAdditionalCvvValid) {
            setSelectedCardCVVInputInvalid();
        } else {
            setSelectedCardCVVInputValid();
        }
    }

    /**
     * Null before the adapter exists or when no card is selected.
     */
    public CreditCard getSelectedCreditCard() {
        if(mCreditCardAdapter != null) {
            return mCreditCardAdapter.getSelectedCreditCard();
        }
        return null;
    }

    /**
     * Refills the shared list in place, then lays it out: a single card shows one row with the
     * new-card button, several show one collapsed row with the expand button, and none shows the
     * new-card form.
     */
    public void setCreditCards(List<CreditCard> allCreditCards) {
        creditCards.clear();
        creditCards.addAll(allCreditCards);

        float pxUnits = Utils.dpToPx(LINE_SIZE_DP, getContext());

        if (creditCards.size() > 0) {
            creditCardsLabel.setVisibility(VISIBLE);
            newCardSection.setVisibility(GONE);
            if(creditCards.size() == 1) {
                newCreditCardButton.setVisibility(VISIBLE);
                otherCreditCardButton.setVisibility(GONE);
            } else {
                newCreditCardButton.setVisibility(GONE);
                otherCreditCardButton.setVisibility(VISIBLE);
            }
            ViewGroup.LayoutParams layoutParams = creditCardsRV.getLayoutParams();
            // Reads the visibility set just above, so this branch is the single-card case, where
            // one row times size is one row.
            if(otherCreditCardButton.getVisibility() != VISIBLE) {
                newCreditCardButton.setVisibility(VISIBLE);
                layoutParams.height = (int)pxUnits * creditCards.size();
                creditCardsRV.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = (int)pxUnits;
                creditCardsRV.setLayoutParams(layoutParams);
            }
        } else {
            creditCardsLabel.setVisibility(GONE);
            newCardSection.setVisibility(VISIBLE);
            otherCreditCardButton.setVisibility(GONE);
            newCreditCardButton.setVisibility(GONE);
        }

        // The adapter reads the same list, so notifying is enough to show the new cards.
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
        // The selection is read first, then the fields are painted; a saved card is checked only
        // through its CVV rule.
        CreditCard selectedCreditCard = getSelectedCreditCard();

        setFormFieldsValidity();

        return (selectedCreditCard == null && isValidCard()) ||
                (selectedCreditCard != null && isValidSelectedCard());
    }

    @Override
    public Map<String, Object> submit() {
        Map<String, Object> executionData = new HashMap<>();

        CreditCard selectedCreditCard = getSelectedCreditCard();

        if(selectedCreditCard == null) {
            executionData.put(PayUPaymentHandler.getCREDIT_CARD(), getCardNumber());
            executionData.put(PayUPaymentHandler.getCVV(), getCardCVV());
            executionData.put(PayUPaymentHandler.getEXPIRATION_MONTH(), selectedMonth);
            executionData.put(PayUPaymentHandler.getEXPIRATION_YEAR(), selectedYear);
            executionData.put(PayUPaymentHandler.getCARD_TYPE(), cardType);
        } else {
            executionData.put(PayUPaymentHandler.getSELECTED_CREDIT_CARD(), selectedCreditCard);
            executionData.put(PayUPaymentHandler.getCARD_TYPE(), selectedCreditCard.provider.toUpperCase());
            executionData.put(PayUPaymentHandler.getCVV(), getSelectedCardCVV());
        }

        return executionData;
    }
}
