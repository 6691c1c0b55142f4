/*
 * Coupon entry row for the booking confirmation flow. Each edit to the input is debounced and, one
 * second after the last edit, dispatched as a SetBookingCoupon action. The outcome comes back
 * through a subscription to BookingConfirmationStore, whose listener shows the discount amount, a
 * validation message or an error, or hides all three. init inflates and binds the views, installs
 * the text watcher, subscribes, and then pre-fills the input from the store's booking request,
 * which runs through the watcher and schedules a validation. disconnect must be called to drop the
 * store subscription.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.flux.Dispatcher;
import io.braneren.bepretty_clientes.flux.actions.SetBookingCoupon;
import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationStore;
import io.braneren.bepretty_clientes.models.BookingAPI;
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest;
import io.braneren.bepretty_clientes.util.DebounceCallback;
import io.braneren.bepretty_clientes.util.DebounceRunnable;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.ContainerView;

import java.util.Timer;

public class CouponLayoutView extends LinearLayout implements ContainerView {

    View mView;
    @BindView(R.id.coupon_code_input) EditText couponCode;
    @BindView(R.id.coupon_validity_img) ImageView couponValidityImg;
    @BindView(R.id.coupon_value) TextView couponValue;
    @BindView(R.id.validation_message) TextView validationMessage;
    @BindView(R.id.separator_line) View separatorLine;
    @BindView(R.id.validating_coupon_loader) View validatingCouponLoader;

    /**
     * Kept so disconnect can pass the same listener back to unsubscribe.
     */
    private BookingConfirmationStore.StateChangeListener stateHandler;
    private Timer timer = new Timer();

    public CouponLayoutView(Context context) {
        super(context);
        init(context);
    }

    public CouponLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CouponLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // Inflating with this as root attaches the layout's children to this view and returns it,
        // so binding against mView binds into this layout.
        mView = inflate(context, R.layout.coupon_layout, this);
        ButterKnife.bind(this, mView);
        // The watcher is installed before the pre-fill below, so the pre-filled coupon goes
        // through onTextChanged and afterTextChanged like typed text and is validated.
        initWatcherToCouponInput();

        stateHandler = BookingConfirmationStore.INSTANCE.subscribe(new BookingConfirmationStore.StateChangeListener() {
            @Override
            public void onStateChange(BookingConfirmationStore.BookingConfirmationStoreState state, BookingConfirmationStore.BookingConfirmationStoreState prevState) {
                BookingAPI searchValidation = state.getValidationData();

                // Results are shown only when validation has finished, data exists and the input
                // is non-empty. A cleared input with leftover validation data falls through to the
                // error-or-hide branch instead.
                if ((state.getValidating() == false) && (searchValidation != null) && !couponCode.getText().toString().isEmpty()) {
                    handleValidationData(searchValidation);

                } else {
                    if (state.getCouponErrorMessage() != null) {
                        handleError(state.getCouponErrorMessage());
                    } else {
                        hideCouponValidity();
                    }
                }

                // The loader is hidden only on a transition of validating from true to false. The
                // first notification, with no previous state, leaves it as it is.
                if(prevState != null && prevState.getValidating() && !state.getValidating()) {
                    validatingCouponLoader.setVisibility(GONE);
                }
            }
        });

        // The loader starts hidden. A pre-fill on the next lines runs onTextChanged, which shows
        // it again until the store reports that validation has finished.
        validatingCouponLoader.setVisibility(GONE);
        BookingRequest bookingRequest = BookingConfirmationStore.INSTANCE.getState().getBookingRequest();
        if(bookingRequest != null) {
            couponCode.setText(bookingRequest.getCoupon());
        }

    }

    private void hideCouponValidity() {
        couponValue.setVisibility(GONE);
        validationMessage.setVisibility(GONE);
        couponValidityImg.setVisibility(GONE);
    }

    private void initWatcherToCouponInput() {

        couponCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit shows the loader, including clearing the field. Only the store
                // listener hides it again.
                validatingCouponLoader.setVisibility(VISIBLE);

                if(timer != null){
                    timer.cancel();
                }
                // The separator is blue while the field has text and grey when it is empty.
                // afterTextChanged applies the same rule again.
                if(!charSequence.toString().isEmpty()) {
                    separatorLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));
                } else {
                    separatorLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0){
                    separatorLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));

                    if(timer != null){
                        timer.cancel();
                    }
                    timer = new Timer();
                    // The text is trimmed, so " ABC " is dispatched as "ABC". Input made only of
                    // spaces still has a length above zero and is dispatched as an empty string.
                    final String couponString = couponCode.getText().toString().trim();
                    validateCoupon(couponString);
                } else {
                    separatorLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                    couponValue.setVisibility(GONE);
                    couponValidityImg.setVisibility(GONE);
                    // Clearing the field dispatches a null coupon after the same debounce, so the
                    // store receives the removal too.
                    validateCoupon(null);
                }
            }
        });
    }

    /**
     * Holds the pending runnable so the next validateCoupon call can cancel it before posting a
     * new one.
     */
    DebounceRunnable debounceWorker;
    /**
     * Bound to the main looper, so the dispatch runs on the UI thread.
     */
    Handler searchDebounceHandler = new Handler(Looper.getMainLooper());

    /**
     * Each call cancels the pending dispatch and posts a new one 1000 ms later. If "A", "AB" and
     * "ABC" are typed 300 ms apart, only "ABC" is dispatched, about one second after the last key.
     */
    public void validateCoupon(final String couponString) {
        searchDebounceHandler.removeCallbacks(debounceWorker);
        debounceWorker = new DebounceRunnable<Void>(null, new DebounceCallback<Void>() {
            @Override
            public void onFinished(Void aVoid) {
                Dispatcher.INSTANCE.dispatch(new SetBookingCoupon(couponString));
            }
        });

        searchDebounceHandler.postDelayed(debounceWorker, 1000);
    }

    //region ================ UI Handling ====================

    private void handleValidationData(BookingAPI results) {

        // The icon is hidden first and is only made visible again at the end, when a coupon is
        // present.
        couponValidityImg.setVisibility(GONE);

        if (results.coupon == null) {
            hideCouponValidity();
        } else {
            // A null or empty message means the coupon is accepted: the amount is shown with a
            // leading minus and the correct icon. Any other message is shown in place of the
            // amount, with the incorrect icon.
            if (results.coupon.validationMessage == null || results.coupon.validationMessage.isEmpty()) {
                CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(getContext()));
                String formattedResult = "-" + Libcomun.moneyFormat(results.couponAmount());

                couponValue.setVisibility(VISIBLE);
                validationMessage.setVisibility(View.GONE);
                couponValue.setText(formattedResult);
                couponValidityImg.setImageResource(R.drawable.correct_cupon);
            } else {
                validationMessage.setVisibility(VISIBLE);
                couponValue.setVisibility(GONE);
                validationMessage.setText(results.coupon.validationMessage);
                couponValidityImg.setImageResource(R.drawable.incorrect_cupon);
            }

            // The icon is shown in both branches; the amount view only when there is no
            // validation message.
            couponValidityImg.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the store's error text with the incorrect icon and hides the amount.
     */
    private void handleError(String message) {
        validationMessage.setVisibility(VISIBLE);
        validationMessage.setText(message);
        couponValidityImg.setImageResource(R.drawable.incorrect_cupon);
        couponValidityImg.setVisibility(VISIBLE);
        couponValue.setVisibility(GONE);
    }

    //endregion

    @Override
    public void disconnect() {
        // The store is a singleton that holds this listener, and the listener refers to this
        // view's widgets. Unsubscribing here stops further UI updates once the view is done.
        if (stateHandler != null) BookingConfirmationStore.INSTANCE.unsubscribe(stateHandler);
    }

    /**
     * Setting the text goes through the text watcher, so the new code is validated after the usual
     * one-second debounce.
     */
    public void setCouponCode(String couponCode) {
        this.couponCode.setText(couponCode);
        this.couponCode.requestFocus();
    }
}
