/*
 * Runs the booking confirmation screen. It reads the service, venue, price and booking details
 * from the launching intent, then builds a BookingRequest or restores it from saved state, and
 * puts it into BookingConfirmationStore through Dispatcher actions. Two store subscriptions keep
 * the screen in step with that state. One shows the form for the selected payment method and
 * refreshes the credits card when the method changes. The other revalidates the request, draws
 * prices, loaders and errors, and opens the success screen once the booking is payed and
 * createdOrUpdated. The confirm button calls submitBooking, WebPay results come back through
 * onActivityResult, and onDestroy unsubscribes both listeners and resets the shared stores.
 */
package io.braneren.bepretty_clientes.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.Toolbar
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.braintreepayments.api.BraintreeFragment

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.flux.actions.FailBookingPayment
import io.braneren.bepretty_clientes.flux.actions.LoadBookingConfirmationInfo
import io.braneren.bepretty_clientes.flux.actions.LoadBookingToConfirm
import io.braneren.bepretty_clientes.flux.actions.LoadPaymentMethodOptions
import io.braneren.bepretty_clientes.flux.actions.ResetBookingData
import io.braneren.bepretty_clientes.flux.actions.SelectPaymentOption
import io.braneren.bepretty_clientes.flux.actions.SuccessBookingPayment
import io.braneren.bepretty_clientes.flux.actions.checkBookingPaymentStatus
import io.braneren.bepretty_clientes.flux.actions.submitBooking
import io.braneren.bepretty_clientes.flux.actions.validateBooking
import io.braneren.bepretty_clientes.flux.actions.fetchMercadoPagoIdentificationTypes
import io.braneren.bepretty_clientes.flux.actions.fetchMercadoPagoCreditCards
import io.braneren.bepretty_clientes.flux.actions.fetchPayUCreditCards
import io.braneren.bepretty_clientes.flux.actions.fetchWebPayOneClickCreditCards
import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationInfo
import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationStore
import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationStore.BookingConfirmationStoreState
import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationStore.StateChangeListener
import io.braneren.bepretty_clientes.flux.stores.PaymentSelectionStore
import io.braneren.bepretty_clientes.flux.stores.PaymentStore
import io.braneren.bepretty_clientes.models.BeautyProvider
import io.braneren.bepretty_clientes.models.BookingAPI
import io.braneren.bepretty_clientes.models.Discount
import io.braneren.bepretty_clientes.models.Payment
import io.braneren.bepretty_clientes.models.Price
import io.braneren.bepretty_clientes.models.Service
import io.braneren.bepretty_clientes.models.Venue
import io.braneren.bepretty_clientes.models.VenueOptions
import io.braneren.bepretty_clientes.models.WalletDetail
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest
import io.braneren.bepretty_clientes.models.storage.StorageAPI
import io.braneren.bepretty_clientes.network.RestError
import io.braneren.bepretty_clientes.payments.PaymentMethod
import io.braneren.bepretty_clientes.payments.PaymentOption
import io.braneren.bepretty_clientes.registry.payments.BrainTreePaymentHandler
import io.braneren.bepretty_clientes.registry.payments.PaymentMethodHandler
import io.braneren.bepretty_clientes.registry.payments.PaymentMethodHandlerRegistry
import io.braneren.bepretty_clientes.repositories.BookingRepository
import io.braneren.bepretty_clientes.repositories.PaymentsRepository
import io.braneren.bepretty_clientes.repositories.impl.BookingRepositoryImpl
import io.braneren.bepretty_clientes.repositories.impl.PaymentsRepositoryImpl
import io.braneren.bepretty_clientes.repositories.listeners.DataRetrievedListener
import io.braneren.bepretty_clientes.util.Analytics
import io.braneren.bepretty_clientes.util.Libcomun
import io.braneren.bepretty_clientes.util.analytics.trackers.BePrettyTracker
import io.braneren.bepretty_clientes.view.components.BookingConfirmationInfoComponent
import io.braneren.bepretty_clientes.view.components.CouponLayoutView
import io.braneren.bepretty_clientes.view.components.MercadoPagoPaymentFormLayoutView
import io.braneren.bepretty_clientes.view.components.PayUPaymentFormLayoutView
import io.braneren.bepretty_clientes.view.components.PaymentSelectionComponent
import io.braneren.bepretty_clientes.view.components.PrettyCreditsPaymentCardLayoutView
import io.braneren.bepretty_clientes.view.components.PricesLayoutView
import io.braneren.bepretty_clientes.view.components.WebPayOneClickPaymentFormLayoutView

import java.net.URI

class BookingConfirmationActivity : BaseActivity() {

    /**
     * The cast assumes the shared Analytics instance is a BePrettyTracker; the same tracker is
     * handed to BookingConfirmationAnalytics in onCreate.
     */
    var analytics: BePrettyTracker = Analytics.getInstance() as BePrettyTracker

    /**
     * The lateinit fields from here down to countryCode are assigned in loadBundle, and
     * countryCode in onCreate, so any method that reads them must run after loadBundle returns
     * true.
     */
    lateinit var service: Service
    lateinit var servicePrice: Price
    var serviceDiscountPrice: Price? = null
    lateinit var venue: Venue
    lateinit var venueOptions: VenueOptions
    var discount: Discount? = null
    lateinit var bookingNote: String
    lateinit var phoneNumber: String
    lateinit var countryCode: String
    var provider: BeautyProvider? = null
    var providerUri: String? = null
    /**
     * Overwritten from the "dont_care" extra, which also defaults to true, and passed to
     * setAnyBeautyProvider when the request is built.
     */
    var isDontCare: Boolean = true
    var couponCode: String? = null
    /**
     * Read with getSerializable from "booking_id" and passed unchanged to the builder's setId, so
     * it stays null when the extra is absent.
     */
    var bookingId: Int? = null


    /**
     * These view references are bound in loadInterface; the nullable ones are used with ?. so a
     * layout without that view still works.
     */
    lateinit var prettyCreditsPaymentCardComponent: PrettyCreditsPaymentCardLayoutView
    var confirmBookingButton: View? = null
    var loadingButton: View? = null
    var disableOverlay: View? = null
    var termsAndConditionsButton: View? = null
    var termsAndConditionsLabel: View? = null
    var termsAndConditionsLayout: View? = null
    var bookingConfirmationInfoComponent: BookingConfirmationInfoComponent? = null
    var couponComponent: CouponLayoutView? = null
    lateinit var pricesComponent: PricesLayoutView
    lateinit var creditsPreviewComponent: View
    lateinit var creditsPreviewTextView: TextView

    var paymentSelectionComponent: PaymentSelectionComponent? = null
    var mercadoPagoForm: MercadoPagoPaymentFormLayoutView? = null
    var payUForm: PayUPaymentFormLayoutView? = null
    var webpayOneClickForm: WebPayOneClickPaymentFormLayoutView? = null

    /**
     * Built in loadInterface as a progress dialog the user cannot cancel. It is shown when confirm
     * is tapped and dismissed when state.paying goes from true to false, or in onDestroy.
     */
    var paymentLoadingDialog: MaterialDialog? = null
    lateinit var bookingDate: String
    /**
     * Created in onResume from a fetched token, at most once per activity. When present it is
     * handed to submitBooking under BrainTreePaymentHandler.BRAINTREE_FRAGMENT.
     */
    var braintreeFragment: BraintreeFragment? = null

    /**
     * Holds the listener from initializePaymentSelection; bookingConfirmationStateHandler holds
     * the one from onCreate. Both are removed in onDestroy.
     */
    var stateHandler: StateChangeListener? = null
    var bookingRepo: BookingRepository = BookingRepositoryImpl()
    /**
     * Set only from the saved instance state, or lazily in onActivityResult. On a fresh start it
     * stays null, and the live request is BookingConfirmationStore.state.bookingRequest.
     */
    var bookingRequest: BookingRequest? = null
    private lateinit var bookingConfirmationAnalytics: BookingConfirmationAnalytics
    internal var bookingConfirmationStateHandler: StateChangeListener? = null
    /**
     * Points at this activity and is assigned first in onCreate, because the repository, storage
     * and action calls all take it.
     */
    lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_confirmation)
        // The !! makes the activity crash if it is started without extras; loadBundle only guards
        // against missing or mistyped individual extras.
        val extras = intent.extras!!
        context = this@BookingConfirmationActivity
        // When any required extra fails to load, the else branch finishes this screen and restarts
        // the home page in a cleared task.
        if (loadBundle(extras)) {
            // The country comes from stored settings, not from the intent, and is used for
            // analytics and country configuration.
            countryCode = Libcomun.getStoredCountryCode(context)
            bookingConfirmationAnalytics = BookingConfirmationAnalytics(countryCode, venue, service, analytics)
            // A non-null bundle means the activity is being recreated. The request written under
            // "post_booking" in onSaveInstanceState is copied back into the store, and loadBooking
            // is skipped so no fresh request or default option is dispatched.
            if (savedInstanceState != null) {
                bookingRequest = savedInstanceState.getSerializable("post_booking") as BookingRequest
                BookingConfirmationStore.state = BookingConfirmationStore.state.copy(bookingRequest = bookingRequest)
            } else {
                loadBooking()
            }
            // loadInterface must come before the initialize calls, because they read views it
            // binds, for example pricesComponent and confirmBookingButton.
            loadInterface()
            initializeToolbar()
            initializeCouponComponent()
            initializeBookingConfirmationInfo()
            initializePaymentSelection()
            initializeTermsAndConditions()
            initializeConfirmBookingButton()
            // These four fetches take only the context and no callback, so nothing in this class
            // waits on their results.
            fetchMercadoPagoIdentificationTypes(context)
            fetchMercadoPagoCreditCards(context)
            fetchPayUCreditCards(context)
            fetchWebPayOneClickCreditCards(context)


            // Shows the form of the selected payment method and refreshes the available credits when the method changes
            bookingConfirmationStateHandler = BookingConfirmationStore.subscribe(object : StateChangeListener {
                // Each change is compared with the previous state, so forms are toggled only on a
                // real method switch. With previousState null, any selected method counts as
                // changed.
                override fun onStateChange(state: BookingConfirmationStoreState, previousState: BookingConfirmationStoreState?) {
                    val nextBookingRequest = state.bookingRequest
                    val previousBookingRequest = previousState?.bookingRequest
                    // Example: previous PAY_U_PAYMENT_METHOD, next MERCADO_PAGO_PAYMENT_METHOD
                    // gives true. The same method in both states gives false, which keeps a card
                    // already in the request.
                    val paymentMethodChanged: Boolean = nextBookingRequest?.selectedPaymentMethod != null && nextBookingRequest.selectedPaymentMethod != previousBookingRequest?.selectedPaymentMethod
                    // This compares the coarser bookingPaymentMethod and is also true when only
                    // one side is null. Two methods that share a bookingPaymentMethod therefore do
                    // not trigger a credits refresh.
                    val shouldUpdatePrettyCreditsPaymentCard: Boolean = nextBookingRequest?.selectedPaymentMethod?.bookingPaymentMethod != previousBookingRequest?.selectedPaymentMethod?.bookingPaymentMethod
                    mercadoPagoForm?.let {
                        // On switching to this method the form is shown and request.card is
                        // cleared, so a card from another method is not submitted. If the form
                        // already holds a valid or saved card, onValidCardListener is fired to
                        // apply that card again.
                        if (nextBookingRequest != null && PaymentMethod.MERCADO_PAGO_PAYMENT_METHOD == nextBookingRequest.selectedPaymentMethod && paymentMethodChanged) {
                            mercadoPagoForm!!.visibility = View.VISIBLE
                            nextBookingRequest.card = null
                            var creditCard = mercadoPagoForm!!.selectedCreditCard
                            if (mercadoPagoForm!!.isValidCard || creditCard != null) {
                                if (mercadoPagoForm!!.onValidCardListener != null) {
                                    mercadoPagoForm!!.onValidCardListener.onValidCard()
                                }
                            }
                        } else if (nextBookingRequest != null && PaymentMethod.MERCADO_PAGO_PAYMENT_METHOD != nextBookingRequest.selectedPaymentMethod) {
                            mercadoPagoForm!!.visibility = View.GONE
                        }
                    }
                    payUForm?.let {
                        // Same steps as the MercadoPago branch: show the form, clear the card, and
                        // replay the valid card listener if a card is already usable.
                        if (nextBookingRequest != null && PaymentMethod.PAY_U_PAYMENT_METHOD == nextBookingRequest.selectedPaymentMethod && paymentMethodChanged) {
                            payUForm!!.visibility = View.VISIBLE
                            nextBookingRequest.card = null
                            var creditCard = payUForm!!.selectedCreditCard
                            if (payUForm!!.isValidCard || creditCard != null) {
                                if (payUForm!!.onValidCardListener != null) {
                                    payUForm!!.onValidCardListener.onValidCard()
                                }

                            }
                        } else if (nextBookingRequest != null && PaymentMethod.PAY_U_PAYMENT_METHOD != nextBookingRequest.selectedPaymentMethod) {
                            payUForm!!.visibility = View.GONE
                        }
                    }
                    webpayOneClickForm?.let {
                        // Unlike the other two forms, this one is shown and the card cleared, but
                        // no valid card listener is fired.
                        if (nextBookingRequest != null && PaymentMethod.WEBPAY_ONE_CLICK_PAYMENT_METHOD == nextBookingRequest.selectedPaymentMethod && paymentMethodChanged) {
                            webpayOneClickForm!!.visibility = View.VISIBLE
                            nextBookingRequest.card = null
                        } else if (nextBookingRequest != null && PaymentMethod.WEBPAY_ONE_CLICK_PAYMENT_METHOD != nextBookingRequest.selectedPaymentMethod) {
                            webpayOneClickForm!!.visibility = View.GONE
                        }
                    }
                    // The condition already ensures the method is non-null before the !! below.
                    // The wallet query is only issued when the booking payment method really
                    // changed.
                    if (shouldUpdatePrettyCreditsPaymentCard && nextBookingRequest?.selectedPaymentMethod != null) {
                        refreshPrettyCreditsPaymentCard(nextBookingRequest?.selectedPaymentMethod!!)
                    }
                }
            })
        } else {
            // finish() comes before startActivity; NEW_TASK together with CLEAR_TASK leaves the
            // home page as the only activity in the task.
            finish()
            val intent = Intent().setClass(context, HomePageActivity::class.java)
            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    private fun showError(msg: String) {
        // The content root is used as the Snackbar anchor; if it is not found, the message is
        // dropped silently.
        val rootView = findViewById<View>(android.R.id.content)
        if (rootView != null) {
            Snackbar.make(rootView, msg, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Asks the repository for the wallet detail of this service, booking date and method, and
     * passes the available credits to the credits card. Errors show a Snackbar only when a message
     * is present.
     */
    private fun refreshPrettyCreditsPaymentCard(paymentMethod: PaymentMethod) {
        bookingRepo.walletBookingDetail(context, service.id!!, bookingDate, paymentMethod, object : BookingRepository.WalletDetailCallback {
            override fun onError(error_message: String?, error_code: Int?) {
                val rootView = findViewById<View>(android.R.id.content)
                if (rootView != null && error_message != null) {
                    Snackbar.make(rootView, error_message, Snackbar.LENGTH_LONG).show()
                }
            }

            override fun onDataFetched(walletDetail: WalletDetail?) {
                // A null detail or null availableCredits leaves the card's current value
                // unchanged.
                if (walletDetail?.availableCredits == null) return
                prettyCreditsPaymentCardComponent.setAvailablePrettyCredits(walletDetail.availableCredits)
            }

        })
    }

    private fun initializeCouponComponent() {
        // A null code counts as length 0, so the coupon view is only prefilled when the intent
        // carried a non-empty coupon_code.
        if ((couponCode?.length ?: 0) != 0) {
            if (couponComponent != null) {
                couponComponent!!.setCouponCode(couponCode)
            }
        }
    }

    private fun initializeConfirmBookingButton() {
        confirmBookingButton?.setOnClickListener { view ->
            val nextBookingRequest = BookingConfirmationStore.state.bookingRequest
            if (view.context != null && nextBookingRequest != null) {
                val paymentOption = PaymentSelectionStore.state.paymentOption
                // With no option chosen in PaymentSelectionStore, nothing is submitted and only
                // the missing payment methods message is shown.
                if (paymentOption == null) {
                    val countryConfig = CountryConfigurationFactory.get(countryCode)
                    val message = getString(R.string.missing_payment_methods)
                    showError(message)
                    return@setOnClickListener
                }
                // The dialog title depends on the request's selectedPaymentMethod, while the
                // submit branch below uses the option from PaymentSelectionStore.
                if (nextBookingRequest.selectedPaymentMethod == PaymentMethod.LOCAL_PAYMENT_METHOD) {
                    paymentLoadingDialog?.setTitle(R.string.progress_dialog_waiting_booking_title)
                } else {
                    paymentLoadingDialog?.setTitle(R.string.progress_dialog_waiting_payment_title)
                }
                paymentLoadingDialog?.show()
                // The !! requires the request to carry a selected payment method before tracking;
                // venue.id and service.id must also be set.
                analytics.trackTapConfirmBooking(countryCode, venue.id!!, venue.name, service.id!!, service.name, nextBookingRequest.selectedPaymentMethod!!.bookingPaymentMethod.bookingPaymentMethodString)
                // Payment data is only attached when onResume has already created the Braintree
                // fragment; otherwise null is passed.
                var paymentData: Map<String, BraintreeFragment>? = null
                if (braintreeFragment != null) {
                    paymentData = mapOf(BrainTreePaymentHandler.BRAINTREE_FRAGMENT to braintreeFragment!!)
                }
                // Both branches submit the same arguments; the non-local branch first switches the
                // dialog title to the booking-waiting text.
                if (paymentOption.paymentMethod == PaymentMethod.LOCAL_PAYMENT_METHOD) {
                    submitBooking(context, paymentOption.paymentMethod, nextBookingRequest, venue, service, paymentData, paymentListener(nextBookingRequest))
                } else {
                    paymentLoadingDialog?.setTitle(R.string.progress_dialog_waiting_booking_title)
                    submitBooking(context, paymentOption.paymentMethod, nextBookingRequest, venue, service, paymentData, paymentListener(nextBookingRequest))
                }

            }
        }
    }

    private fun initializeTermsAndConditions() {
        // All three terms views open the same dialog, whose text is chosen by the option selected
        // when it is tapped.
        termsAndConditionsButton?.setOnClickListener { showTermsAndConditions() }
        termsAndConditionsLabel?.setOnClickListener { showTermsAndConditions() }
        termsAndConditionsLayout?.setOnClickListener { showTermsAndConditions() }
    }

    /**
     * True when a request exists and is not equal to the previous one. On the first callback, with
     * previousState null, any non-null request counts as changed.
     */
    private fun shouldComponentUpdate(state: BookingConfirmationStoreState, previousState: BookingConfirmationStoreState?): Boolean {
        return state.bookingRequest != null && state.bookingRequest != previousState?.bookingRequest
    }

    private fun initializePaymentSelection() {
        stateHandler = BookingConfirmationStore.subscribe(object : StateChangeListener {
            // This listener sends changed requests back to validation and mirrors validating,
            // paying, errors and completion in the UI. It also triggers navigation once the
            // booking is paid.
            override fun onStateChange(state: BookingConfirmationStoreState, previousState: BookingConfirmationStoreState?) {
                val nextBookingRequest = state.bookingRequest

                if (context != null && nextBookingRequest != null) {
                    // The inner null check repeats the outer one; revalidation runs only when
                    // shouldComponentUpdate sees a different request.
                    if (shouldComponentUpdate(state, previousState) && nextBookingRequest != null) {
                        validateBooking(context, nextBookingRequest)
                    }
                }
                // Prices are drawn on the first callback, even with no validation data yet, and
                // afterwards only while validationData is present. A state without validation data
                // leaves the last prices on screen.
                val isValidState = previousState == null || state.validationData != null
                if (isValidState) {
                    // servicePrice from the intent is always the base price; the discounted price,
                    // coupon code, savings and used credits come from validation and may all be
                    // null.
                    pricesComponent.setPrices(servicePrice, state.validationData?.discounted_price,
                            state.validationData?.coupon?.getCode(), state.validationData?.saved_money,
                            state.validationData?.usedCreditsAmount, true, service.is_price_start_in)
                    pricesComponent.setDiscounts(state.validationData?.applied_discounts)
                    if (state.validationData?.usedCreditsAmount != null) {
                        prettyCreditsPaymentCardComponent.setUsedPrettyCreditsAmount(state.validationData?.usedCreditsAmount)
                    }
                    if (state.validationData?.credits_preview != null) {
                        var creditsPreview = state.validationData?.credits_preview
                        // The preview shows only for a positive total. Example: an amount of 0
                        // hides it, and an amount of 500 is passed to Libcomun.moneyFormat and
                        // placed into bp_credits_awarded as HTML.
                        if (creditsPreview?.totalCredits?.amount!! > 0) {
                            creditsPreviewComponent.visibility = View.VISIBLE

                            val creditsPreview = state.validationData?.credits_preview
                            val creditsPreviewAmount = creditsPreview?.totalCredits?.amount
                            val creditsPreviewAmountFormatted = Libcomun.moneyFormat(creditsPreviewAmount!!)
                            creditsPreviewTextView.setText(Html.fromHtml(String.format(getString(R.string.bp_credits_awarded), creditsPreviewAmountFormatted)))
                        } else {
                            creditsPreviewComponent.visibility = View.GONE
                        }
                    } else {
                        creditsPreviewComponent.visibility = View.GONE
                    }
                }

                // The error is shown on every state change that still carries errorMsg. For
                // WEBPAY_PAYMENT_METHOD an unfinished payment is also tracked.
                if (state.errorMsg != null) {
                    if (nextBookingRequest?.selectedPaymentMethod == PaymentMethod.WEBPAY_PAYMENT_METHOD) {
                        analytics.trackDidNotFinishWebPayPayment(nextBookingRequest?.id)
                    }
                    showError(state.errorMsg)
                }


                // The dialog is closed only on the transition from paying to not paying, not on
                // every state where paying is false.
                if (previousState != null && previousState.paying && !state.paying) {
                    paymentLoadingDialog?.dismiss()
                }

                // The button is enabled only when the screen is neither validating nor paying; the
                // else-if covers every other case.
                if (!state.validating && !state.paying) {
                    confirmBookingButton?.isEnabled = true
                } else if (state.validating || state.paying) {
                    confirmBookingButton?.isEnabled = false
                }

                pricesComponent.setLoading(state.validating)
                // The credits loader, the loading button and the overlay all follow validating ||
                // paying, so input is blocked while either is in progress.
                prettyCreditsPaymentCardComponent.loader.visibility = if (state.validating || state.paying) View.VISIBLE else View.GONE
                loadingButton?.visibility = if (state.validating || state.paying) View.VISIBLE else View.GONE
                disableOverlay?.visibility = if (state.validating || state.paying) View.VISIBLE else View.GONE
                // Success requires both flags. For either WebPay method a finished payment is
                // tracked before goToSuccessView finishes this screen.
                if (state.payed && state.createdOrUpdated) {
                    if (nextBookingRequest?.selectedPaymentMethod == PaymentMethod.WEBPAY_PAYMENT_METHOD || nextBookingRequest?.selectedPaymentMethod == PaymentMethod.WEBPAY_ONE_CLICK_PAYMENT_METHOD) {
                        analytics.trackDidFinishWebPayPayment(nextBookingRequest?.id)
                    }
                    this@BookingConfirmationActivity.goToSuccessView()
                }
                // The analytics helper sees every change and does its own comparison with the
                // previous state.
                bookingConfirmationAnalytics.handleAnalytics(state, previousState)
            }
        })

        // A method is allowed when the venue option enables it and the service's
        // allowedPaymentMethods lists its string. A null list places no restriction on the service
        // side. Example: a list without the PAY_U string turns payUPaymentAllowed false whatever
        // the venue allows.
        val localPaymentAllowed: Boolean = (service.allowedPaymentMethods?.contains(PaymentMethod.LOCAL_PAYMENT_METHOD.paymentMethodString) ?: true) && venueOptions.allowLocalPayment
        val braintreePaymentAllowed = (service.allowedPaymentMethods?.contains(PaymentMethod.BRAINTREE_PAYMENT_METHOD.paymentMethodString) ?: true) && venueOptions.allowBraintreePayment
        val payUPaymentAllowed = (service.allowedPaymentMethods?.contains(PaymentMethod.PAY_U_PAYMENT_METHOD.paymentMethodString) ?: true) && venueOptions.allowPayUPayments
        val webPayPaymentAllowed = (service.allowedPaymentMethods?.contains(PaymentMethod.WEBPAY_PAYMENT_METHOD.paymentMethodString) ?: true) && venueOptions.allowTransbankPayments
        val webPayOneClickPaymentAllowed = (service.allowedPaymentMethods?.contains(PaymentMethod.WEBPAY_ONE_CLICK_PAYMENT_METHOD.paymentMethodString) ?: true) && venueOptions.allowTransbankWebpayOneClickPayments
        val mercadoPagoAllowed = (service.allowedPaymentMethods?.contains(PaymentMethod.MERCADO_PAGO_PAYMENT_METHOD.paymentMethodString) ?: true) && venueOptions.allowMercadoPagoPayment
        // On a restored instance (bookingRequest comes from the saved state) the option the user
        // held is selected again, or the one matching the restored method after a process restart;
        // a fresh start takes the default.
        val restoredPaymentOption = bookingRequest?.let { request ->
            PaymentSelectionStore.state.paymentOption ?: PaymentOption.values().firstOrNull { it.paymentMethod == request.selectedPaymentMethod }
        }
        // The available options are dispatched before any selection, and the selection falls back
        // to the default when nothing was restored.
        Dispatcher.dispatch(LoadPaymentMethodOptions(localPaymentAllowed, braintreePaymentAllowed, payUPaymentAllowed, webPayPaymentAllowed, webPayOneClickPaymentAllowed, mercadoPagoAllowed))
        val paymentOption = restoredPaymentOption ?: getDefaultPaymentOption()
        if (paymentOption != null) {
            Dispatcher.dispatch(SelectPaymentOption(paymentOption))
        }
    }

    private fun loadBooking() {
        // The stored user supplies the email for the request; the phone comes from the intent
        // instead.
        val user = StorageAPI(context).user
        // The default option may be null, in which case the request is built with no payment
        // method.
        val paymentOption = getDefaultPaymentOption()

        val bookingRequest = BookingRequest.BookingRequestBuilder()
                .setId(bookingId)
                .setAnyBeautyProvider(isDontCare)
                .setBeautyProvider(providerUri)
                .setMessage(bookingNote)
                .setPaymentMethod(paymentOption?.paymentMethod)
                .setStartDate(bookingDate)
                .setUserEmail(user.email)
                .setUserPhone(phoneNumber)
                .setVenueService(service.resourceUri)
                .setVenueServiceDiscount(discount?.resource_uri)
                .createPostBooking()

        // This dispatch puts the new request into BookingConfirmationStore, which the
        // subscriptions set up later in onCreate read.
        Dispatcher.dispatch(LoadBookingToConfirm(bookingRequest))


        // With no method allowed at all, the request is still loaded, but a warning dialog is
        // shown and no option is selected.
        if (paymentOption != null) {
            Dispatcher.dispatch(SelectPaymentOption(paymentOption))
        } else {
            val countryConfig = CountryConfigurationFactory.get(countryCode)
            MaterialDialog.Builder(context)
                    .title(R.string.warning)
                    .content(getString(R.string.missing_payment_methods))
                    .positiveText(R.string.buttonOk)
                    .positiveColor(resources.getColor(R.color.brand)).show()
        }
    }

    private fun loadInterface() {
        bookingConfirmationInfoComponent = findViewById<View>(R.id.booking_confirmation_info) as BookingConfirmationInfoComponent?
        prettyCreditsPaymentCardComponent = findViewById(R.id.pretty_credits_payment_card)
        couponComponent = findViewById<View>(R.id.coupon_layout) as CouponLayoutView?
        pricesComponent = findViewById(R.id.prices_layout)
        creditsPreviewComponent = findViewById<View>(R.id.credits_preview)
        creditsPreviewTextView = findViewById(R.id.credits_preview_text)
        paymentSelectionComponent = findViewById<View>(R.id.payment_selection_component) as PaymentSelectionComponent?
        termsAndConditionsButton = findViewById(R.id.terms_btn)
        termsAndConditionsLabel = findViewById(R.id.terms_label)
        termsAndConditionsLayout = findViewById(R.id.terms_layout)
        confirmBookingButton = findViewById(R.id.confirm_button)
        // The dialog cannot be cancelled by a tap or touch outside it, so it stays up until the
        // paying state ends or the activity is destroyed.
        paymentLoadingDialog = MaterialDialog.Builder(this@BookingConfirmationActivity)
                .widgetColor(resources.getColor(R.color.brand))
                .title(R.string.progress_dialog_waiting_payment_title)
                .content(R.string.please_wait_payment)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .build()
        mercadoPagoForm = findViewById<MercadoPagoPaymentFormLayoutView?>(R.id.payment_form_layout)
        payUForm = findViewById<PayUPaymentFormLayoutView?>(R.id.payu_payment_form_layout)
        webpayOneClickForm = findViewById<WebPayOneClickPaymentFormLayoutView?>(R.id.webpay_one_click_payment_form_layout)

        disableOverlay = findViewById(R.id.disable_overlay)
        loadingButton = findViewById(R.id.loading_button)
    }

    private fun loadBundle(bundle: Bundle): Boolean {
        // A missing required extra ends in the catch block: casting null to a non-null type
        // throws, and so does the !! on booking_date. Example: with no "venue" extra, the method
        // shows error_loading_bookingschedule and returns false.
        try {
            service = bundle.getSerializable("service") as Service
            servicePrice = bundle.getSerializable("service_price") as Price
            serviceDiscountPrice = bundle.getSerializable("service_discount_price") as Price?
            venue = bundle.getSerializable("venue") as Venue
            venueOptions = bundle.getSerializable("venue_options") as VenueOptions
            discount = bundle.getSerializable("discount") as Discount?
            bookingNote = bundle.getString("booking_note", "")
            bookingDate = bundle.getString("booking_date")!!
            phoneNumber = bundle.getString("phoneNumber", "")
            providerUri = bundle.getString("provider_uri")
            // The safe cast turns a missing or mistyped provider into null instead of failing the
            // whole load.
            provider = bundle.getSerializable("provider") as? BeautyProvider
            isDontCare = bundle.getBoolean("dont_care", true)
            couponCode = bundle.getString("coupon_code")
            bookingId = bundle.getSerializable("booking_id") as Int?
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val message = getString(R.string.error_loading_bookingschedule)
        showError(message)
        return false
    }

    private fun initializeBookingConfirmationInfo() {
        // The service name, its time_length and the venue name must be present because of the !!.
        // The description falls back to "" and the provider alias is null when no provider was
        // passed.
        val info = BookingConfirmationInfo(service.name!!, service.description ?: "", service.time_length!!, venue.name!!, venue.address, phoneNumber, bookingNote, bookingDate, provider?.alias);
        Dispatcher.dispatch(LoadBookingConfirmationInfo(info, venueOptions))
    }

    private fun getDefaultPaymentOption(): PaymentOption? {

        val mercadoPagoEnabled = venueOptions.allowMercadoPagoPayment && (service.allowedPaymentMethods?.contains(PaymentMethod.MERCADO_PAGO_PAYMENT_METHOD.paymentMethodString) ?: true)
        val webPayOneClickPaymentOptionEnabled = venueOptions.allowTransbankWebpayOneClickPayments && (service.allowedPaymentMethods?.contains(PaymentMethod.WEBPAY_ONE_CLICK_PAYMENT_METHOD.paymentMethodString) ?: true)
        val webPayPaymentEnabled = venueOptions.allowTransbankPayments && (service.allowedPaymentMethods?.contains(PaymentMethod.WEBPAY_PAYMENT_METHOD.paymentMethodString) ?: true)
        val payUPaymentEnabled = venueOptions.allowPayUPayments && (service.allowedPaymentMethods?.contains(PaymentMethod.PAY_U_PAYMENT_METHOD.paymentMethodString) ?: true)
        val brainTreePaymentEnabled = venueOptions.allowBraintreePayment && (service.allowedPaymentMethods?.contains(PaymentMethod.BRAINTREE_PAYMENT_METHOD.paymentMethodString) ?: true)
        val localPaymentEnabled = venueOptions.allowLocalPayment && (service.allowedPaymentMethods?.contains(PaymentMethod.LOCAL_PAYMENT_METHOD.paymentMethodString) ?: true)

        // The first enabled option wins, in this order: MercadoPago, WebPay one-click, WebPay,
        // PayU, Braintree, local. Example: a venue allowing only PayU and local, with a null
        // service list, gets PAY_U_PAYMENT_OPTION. If none is enabled the result is null.
        return when {
            mercadoPagoEnabled -> PaymentOption.MERCADO_PAGO_PAYMENT_OPTION
            webPayOneClickPaymentOptionEnabled -> PaymentOption.WEBPAY_CREDIT_CARD_ONE_CLICK_PAYMENT_OPTION
            webPayPaymentEnabled -> PaymentOption.WEBPAY_CREDIT_CARD_PAYMENT_OPTION
            payUPaymentEnabled -> PaymentOption.PAY_U_PAYMENT_OPTION
            brainTreePaymentEnabled -> PaymentOption.BRAINTREE_PAYMENT_OPTION
            localPaymentEnabled -> PaymentOption.LOCAL_PAYMENT_OPTION
            else -> null
        }
    }

    private fun showTermsAndConditions() {
        var paymentOption = PaymentSelectionStore.state.paymentOption
        // The three WebPay options share one terms text. A null selection, or any option not
        // listed, including local payment, gets terms_local_content.
        val termsMessage = when (paymentOption) {
            PaymentOption.MERCADO_PAGO_PAYMENT_OPTION -> getString(R.string.terms_mercado_pago_content)
            PaymentOption.PAY_U_PAYMENT_OPTION -> getString(R.string.terms_pay_u_content)
            PaymentOption.BRAINTREE_PAYMENT_OPTION -> getString(R.string.terms_cc_content)
            PaymentOption.WEBPAY_REDCOMPRA_PAYMENT_OPTION -> getString(R.string.terms_web_pay_content_booking)
            PaymentOption.WEBPAY_CREDIT_CARD_PAYMENT_OPTION -> getString(R.string.terms_web_pay_content_booking)
            PaymentOption.WEBPAY_CREDIT_CARD_ONE_CLICK_PAYMENT_OPTION -> getString(R.string.terms_web_pay_content_booking)
            else -> getString(R.string.terms_local_content)
        }
        MaterialDialog.Builder(this@BookingConfirmationActivity)
                .title(R.string.title_activity_legal)
                .content(termsMessage)
                .positiveText(R.string.buttonOk)
                .positiveColor(resources.getColor(R.color.brand))
                .show()
    }

    private fun goToSuccessView() {

        // The entered phone is saved to the stored user only when the venue requires a phone and
        // the field is not empty.
        if (venueOptions.isPhoneRequired) {
            if (phoneNumber.length > 0) {
                val user = StorageAPI(context).user
                user.phone = phoneNumber
                StorageAPI(context).saveUser(user)
            }

        }
        // finish() does not run onDestroy straight away, so the store still holds bookingData when
        // it is read below, before ResetBookingData clears it.
        finish()

        val bookingResponse = BookingConfirmationStore.state.bookingData

        val nextIntent = BookingSuccessActivity.getIntent(this, venue, venueOptions, bookingResponse, service)
        // The flags replace the whole task, so Back from the success screen does not return to
        // this screen.
        nextIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(nextIntent)
    }

    private fun initializeToolbar() {
        val toolBar = findViewById<View>(R.id.toolbar_booking_confirmation) as Toolbar

        val toolbarTitle = findViewById<View>(R.id.toolbar_title) as TextView?
        if (toolbarTitle != null) {
            toolbarTitle.text = getString(R.string.title_activity_booking_confirmation)
        }

        setSupportActionBar(toolBar)
        // The title view set above is used instead of the action bar title, and the home arrow
        // acts as Up.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        // For venues that allow Braintree, a token is requested on every resume, but the fragment
        // is built only from the first token that arrives while it is still null.
        if (venueOptions.allowBraintreePayment) {
            val paymentsRepository = PaymentsRepositoryImpl()
            paymentsRepository.getBraintreeToken(this@BookingConfirmationActivity, object : PaymentsRepository.TokenListener {
                override fun onTokenRetrieved(token: String?) {
                    if (braintreeFragment == null) {
                        try {
                            braintreeFragment = BraintreeFragment.newInstance(this@BookingConfirmationActivity, token)

                        } catch (e: Exception) {
                            // If creation fails, the fragment stays null and confirm submits
                            // without Braintree payment data; onTokenFail is ignored as well.
                            e.printStackTrace()
                        }

                    }
                }

                override fun onTokenFail(msg: String?) {}
            })

        }
    }

    override fun onDestroy() {
        // Both store listeners are removed here. PaymentStore subscriptions and the handler
        // registry are cleared globally, and ResetBookingData empties the booking stores for the
        // next screen.
        if (stateHandler != null) {
            BookingConfirmationStore.unsubscribe(stateHandler!!)
        }
        PaymentStore.subscriptions.clear()
        bookingConfirmationInfoComponent?.disconnect()
        couponComponent?.disconnect()
        paymentSelectionComponent?.disconnect()
        mercadoPagoForm?.disconnect()
        payUForm?.disconnect()
        webpayOneClickForm?.disconnect()
        paymentLoadingDialog?.dismiss()
        PaymentMethodHandlerRegistry.clear()
        // This reset is dispatched after stateHandler is removed but before
        // bookingConfirmationStateHandler is, so only the latter can still receive the reset
        // state.
        Dispatcher.dispatch(ResetBookingData())
        if (this.bookingConfirmationStateHandler != null) {
            BookingConfirmationStore.unsubscribe(this.bookingConfirmationStateHandler!!)
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The !! requires the store to hold a request; it is saved under "post_booking", the key
        // onCreate reads back.
        val post = BookingConfirmationStore.state.bookingRequest!!
        outState.putSerializable("post_booking", post)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the WebPay screen are handled; other request codes go only to the
        // superclass.
        if (requestCode == WebPayActivity.WEB_PAY_REQUEST) {
            // On a fresh start the field is null, so it is filled from the store before being
            // used.
            if (bookingRequest == null) {
                bookingRequest = BookingConfirmationStore.state.bookingRequest
            }
            val bookingData = BookingConfirmationStore.state.bookingData
            // Both the request and the booking created on the server are needed. Without them the
            // generic paymentError is dispatched instead of paymentNotCompleted.
            if (bookingRequest != null && bookingData != null) {

                if (resultCode == WebPayActivity.WEB_PAY_FINISHED && data != null) {
                    Log.d("BookingConfirmation", "WEB_PAY_FINISHED")
                    bookingRepo.getBooking(context, bookingData.id, object : DataRetrievedListener<BookingAPI> {
                        override fun onDataRetrieved(bookingApi: BookingAPI) {
                            // The booking is fetched again to get its payment URI. Example: for
                            // the path /payment/42/, split gives ["", "payment", "42", ""], which
                            // has size 4, so index 2 yields 42.
                            val uri = URI(bookingApi.payment)
                            val path = uri.path
                            // The payment id is the second to last segment of the payment URI path
                            val paymentId = path.split("/")[path.split("/").size - 2].toInt()
                            // The payment status is checked against the fetched id, and the result
                            // reaches the store through the same listener used by submitBooking.
                            checkBookingPaymentStatus(context, paymentId, bookingData.id, PaymentMethod.WEBPAY_PAYMENT_METHOD, null, paymentListener(bookingRequest!!))
                        }

                        override fun onFail(mError: RestError) {
                            Log.d("BookingConfirmation", "WEB_PAY_NOT_FOUND")
                            this@BookingConfirmationActivity.analytics.trackDidNotFoundWebPayPayment(bookingData.id!!)
                            val errorMessage = context.getString(R.string.paymentNotCompleted)
                            Dispatcher.dispatch(FailBookingPayment(errorMessage))
                        }

                    })
                    return

                }

                // Both cancelled and not found track the outcome and dispatch the same
                // paymentNotCompleted failure; any other result code does nothing.
                if (resultCode == WebPayActivity.WEB_PAY_CANCELED) {
                    Log.d("BookingConfirmation", "WEB_PAY_CANCELED")
                    analytics.trackDidDismissWebPayPayment(bookingData.id!!)
                    val errorMessage = context.getString(R.string.paymentNotCompleted)
                    Dispatcher.dispatch(FailBookingPayment(errorMessage))
                    return
                }

                if (resultCode == WebPayActivity.WEB_PAY_NOT_FOUND) {
                    Log.d("BookingConfirmation", "WEB_PAY_NOT_FOUND")
                    analytics.trackDidNotFoundWebPayPayment(bookingData.id!!)
                    val errorMessage = context.getString(R.string.paymentNotCompleted)
                    Dispatcher.dispatch(FailBookingPayment(errorMessage))
                }
            } else {
                // This branch runs when the request or booking data is missing, whatever the
                // result code was.
                Log.d("BookingConfirmation", "WEB_PAY_CANCELED")
                analytics.trackDidNotFinishWebPayPayment(bookingRequest?.id)
                val errorMessage = context.getString(R.string.paymentError)
                Dispatcher.dispatch(FailBookingPayment(errorMessage))

            }
        }
    }

    /**
     * The listener maps handler callbacks to store actions: success dispatches
     * SuccessBookingPayment, and failure dispatches FailBookingPayment with the handler's message.
     */
    private fun paymentListener(bookingRequest: BookingRequest?): PaymentMethodHandler.PaymentSubmittedListener {
        return object : PaymentMethodHandler.PaymentSubmittedListener {
            override fun onSuccess() {
                Dispatcher.dispatch(SuccessBookingPayment())
            }

            override fun onFail(status: String?, errorMsg: String) {
                Dispatcher.dispatch(FailBookingPayment(errorMsg))
                if (status == Payment.STATUSREJECTED) {
                }
            }
        }
    }

    /**
     * Holds the country, venue, service and tracker fixed for one screen, so each state change can
     * be tracked by comparing only the request fields.
     */
    private class BookingConfirmationAnalytics(val country: String,
                                               val venue: Venue,
                                               val service: Service,
                                               val analytics: BePrettyTracker) {

        fun handleAnalytics(state: BookingConfirmationStoreState, previousState: BookingConfirmationStoreState?) {
            // The first callback is skipped, so the initial selection and coupon are not tracked
            // as user changes.
            if (previousState == null) return
            val nextPaymentMethod = state.bookingRequest?.selectedPaymentMethod
            val previousPaymentMethod = previousState.bookingRequest?.selectedPaymentMethod
            val nextCoupon = state.bookingRequest?.coupon
            val previousCoupon = previousState.bookingRequest?.coupon

            // A method change is tracked only when the new request has a method. Going from a
            // method to none sends nothing.
            if (nextPaymentMethod != null) {
                if (nextPaymentMethod != previousPaymentMethod) {
                    analytics.trackSelectPaymentMethod(country, venue.id!!, venue.name, service.id!!, service.name, nextPaymentMethod.paymentMethodString)
                }
            }
            // Any coupon difference is tracked, including one going from or to null.
            if (nextCoupon != previousCoupon) {
                analytics.trackSearchCoupon(nextCoupon, service, venue)
            }
        }
    }

}
