/*
 * Runs the screen where a user confirms and pays for a product order. It reads the product,
 * variant, quantity, venue and venue options from the launch intent and builds an order request.
 * It then drives three Flux stores (order confirmation, payment selection, delivery selection)
 * only through Dispatcher actions, and it reacts to their state through subscribed listeners that
 * toggle forms, loading indicators and the confirm button, and that move to the success screen.
 * The confirm click validates the phone, may create a shipping address, then submits the order
 * with a listener that refetches the order and reports success or failure. WebPay results come
 * back through onActivityResult, and onDestroy unsubscribes, disconnects components and resets the
 * stores.
 */
package io.braneren.bepretty_clientes.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.braintreepayments.api.BraintreeFragment

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.application.DeliveryMethod
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.flux.actions.FailProductOrderPayment
import io.braneren.bepretty_clientes.flux.actions.LoadDeliveryMethodOptions
import io.braneren.bepretty_clientes.flux.actions.LoadPaymentMethodOptions
import io.braneren.bepretty_clientes.flux.actions.LoadProductOrderConfirmationInfo
import io.braneren.bepretty_clientes.flux.actions.LoadProductOrderToConfirm
import io.braneren.bepretty_clientes.flux.actions.ResetProductOrderData
import io.braneren.bepretty_clientes.flux.actions.SelectDeliveryMethod
import io.braneren.bepretty_clientes.flux.actions.SelectPaymentOption
import io.braneren.bepretty_clientes.flux.actions.SuccessProductOrderPayment
import io.braneren.bepretty_clientes.flux.actions.fetchMercadoPagoCreditCards
import io.braneren.bepretty_clientes.flux.actions.fetchMercadoPagoIdentificationTypes
import io.braneren.bepretty_clientes.flux.actions.fetchPayUCreditCards
import io.braneren.bepretty_clientes.flux.actions.fetchShippingAddresses
import io.braneren.bepretty_clientes.flux.actions.fetchWebPayOneClickCreditCards
import io.braneren.bepretty_clientes.flux.actions.submitProductOrder
import io.braneren.bepretty_clientes.flux.actions.checkProductOrderPaymentStatus
import io.braneren.bepretty_clientes.flux.stores.DeliverySelectionStore
import io.braneren.bepretty_clientes.flux.stores.PaymentSelectionStore
import io.braneren.bepretty_clientes.flux.stores.ProductOrderConfirmationInfo
import io.braneren.bepretty_clientes.flux.stores.ProductOrderConfirmationStore
import io.braneren.bepretty_clientes.models.Payment
import io.braneren.bepretty_clientes.models.Product
import io.braneren.bepretty_clientes.models.ProductOrder
import io.braneren.bepretty_clientes.models.ProductVariant
import io.braneren.bepretty_clientes.models.ShippingAddress
import io.braneren.bepretty_clientes.models.Venue
import io.braneren.bepretty_clientes.models.VenueOptions
import io.braneren.bepretty_clientes.models.requestBuilders.ProductOrderRequest
import io.braneren.bepretty_clientes.models.requestBuilders.ShippingAddressRequest
import io.braneren.bepretty_clientes.models.storage.StorageAPI
import io.braneren.bepretty_clientes.network.RestError
import io.braneren.bepretty_clientes.payments.PaymentMethod
import io.braneren.bepretty_clientes.payments.PaymentOption
import io.braneren.bepretty_clientes.registry.FormRegistry
import io.braneren.bepretty_clientes.registry.payments.PaymentMethodHandler
import io.braneren.bepretty_clientes.registry.payments.PaymentMethodHandlerRegistry
import io.braneren.bepretty_clientes.repositories.PaymentsRepository
import io.braneren.bepretty_clientes.repositories.ProductOrderRepository
import io.braneren.bepretty_clientes.repositories.impl.PaymentsRepositoryImpl
import io.braneren.bepretty_clientes.repositories.impl.ProductOrderRepositoryImpl
import io.braneren.bepretty_clientes.util.Analytics
import io.braneren.bepretty_clientes.util.Libcomun
import io.braneren.bepretty_clientes.util.analytics.trackers.BePrettyTracker
import io.braneren.bepretty_clientes.view.components.CouponLayoutView
import io.braneren.bepretty_clientes.view.components.DeliverySelectionComponent
import io.braneren.bepretty_clientes.view.components.MercadoPagoPaymentFormLayoutView
import io.braneren.bepretty_clientes.view.components.PayUPaymentFormLayoutView
import io.braneren.bepretty_clientes.view.components.PaymentSelectionComponent
import io.braneren.bepretty_clientes.view.components.PhoneInputLayoutView
import io.braneren.bepretty_clientes.view.components.PricesLayoutView
import io.braneren.bepretty_clientes.view.components.ProductOrderConfirmationInfoComponent
import io.braneren.bepretty_clientes.view.components.ShippingAddressFormLayoutView
import io.braneren.bepretty_clientes.view.components.WebPayOneClickPaymentFormLayoutView

import kotlin.jvm.JvmStatic

/**
 * The lateinit fields are set in loadBundle, which must run before any other initializer, since
 * nearly every method reads product, variant, venue or venue options.
 */
class ProductOrderConfirmationActivity: BaseActivity() {

    /**
     * Set to the activity itself in onCreate; callbacks and the listeners from paymentListener use
     * it for string lookups and repository calls.
     */
    lateinit var context: Context
    lateinit var countryCode: String

    lateinit var product: Product
    lateinit var productVariant: ProductVariant
    /**
     * Number of units ordered; it multiplies the displayed price and goes into the order request.
     */
    var productVariantQuantity = 0
    lateinit var venue: Venue
    lateinit var venueOptions: VenueOptions

    /**
     * View references are looked up in loadInterface and stay null when the layout lacks the id,
     * which is why every use is a safe call.
     */
    var productOrderConfirmationInfoComponent: ProductOrderConfirmationInfoComponent? = null
    /**
     * Built once in loadInterface and reused for every submission; it is shown on confirm and
     * dismissed by the store listener or by a failed address creation.
     */
    var paymentLoadingDialog: MaterialDialog? = null
    var confirmProductOrderButton: View? = null
    var loadingButton: View? = null
    var disableOverlay: View? = null

    var couponComponent: CouponLayoutView? = null
    /**
     * Only read by initializeCouponComponent, which pushes it into the coupon view when it is
     * non-empty.
     */
    var couponCode: String? = null

    var paymentSelectionComponent: PaymentSelectionComponent? = null
    /**
     * Kept so onDestroy can unsubscribe it; the same holds for deliverySelectionStateHandler and
     * stateHandler.
     */
    var paymentSelectionStateHandler: PaymentSelectionStore.StateChangeListener? = null
    var mercadoPagoForm: MercadoPagoPaymentFormLayoutView? = null
    var payUForm: PayUPaymentFormLayoutView? = null
    var webpayOneClickForm: WebPayOneClickPaymentFormLayoutView? = null

    var deliverySelectionComponent: DeliverySelectionComponent? = null
    var deliverySelectionStateHandler: DeliverySelectionStore.StateChangeListener? = null
    var shippingAddressForm: ShippingAddressFormLayoutView? = null

    var pricesComponent: PricesLayoutView? = null
    var termsAndConditionsButton: View? = null
    var termsAndConditionsLabel: View? = null
    var termsAndConditionsLayout: View? = null

    var productOrderRepo: ProductOrderRepository = ProductOrderRepositoryImpl()
    var stateHandler: ProductOrderConfirmationStore.StateChangeListener? = null

    var braintreeFragment: BraintreeFragment? = null

    var phoneInputLayoutView: PhoneInputLayoutView? = null

    /**
     * Non-null only on a restored instance or after a WebPay result; initializePaymentSelection
     * treats non-null as restored and keeps the payment option the store already holds.
     */
    var productOrderRequest: ProductOrderRequest? = null

    var analytics: BePrettyTracker = Analytics.getInstance() as BePrettyTracker

    companion object {
        /**
         * Extra key for an optional payment URL added by getCallingIntent.
         */
        val PAYMENT_URL = "PAYMENT_URL"

        @JvmStatic
        fun getIntent(context: Context, venue: Venue, venueOptions: VenueOptions, product: Product, productVariant: ProductVariant, productVariantQuantity: Int): Intent {
            val calendarIntent = Intent(context, ProductOrderConfirmationActivity::class.java)
            calendarIntent.putExtra("venue", venue)
            calendarIntent.putExtra("venue_options", venueOptions)
            calendarIntent.putExtra("product", product)
            calendarIntent.putExtra("product_variant", productVariant)
            calendarIntent.putExtra("product_variant_quantifty", productVariantQuantity)
            return calendarIntent
        }

        @JvmStatic
        fun getCallingIntent(ctx: Context, paymentUrl: String? = null): Intent {
            val intent = Intent(ctx, ProductOrderConfirmationActivity::class.java)
            paymentUrl?.let {
                intent.putExtra(PAYMENT_URL, paymentUrl)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_order_confirmation)
        val extras = intent.extras
        context = this

        // loadBundle returns false when an extra is missing or has the wrong type, and the screen
        // then gives way to the home page.
        if (loadBundle(extras)) {
            countryCode = Libcomun.getStoredCountryCode(context)
            // loadInterface must come before loadProductOrderRequest, because that method fills
            // the phone view found here.
            loadInterface()

            // On recreation the request saved by onSaveInstanceState is put back into the store
            // state instead of building a new one, so a shipping address or order id already
            // attached is kept.
            if (savedInstanceState != null) {
                productOrderRequest = savedInstanceState.getSerializable("product_order_request") as ProductOrderRequest
                if (productOrderRequest != null) {
                    ProductOrderConfirmationStore.state = ProductOrderConfirmationStore.state.copy(productOrderRequest)
                } else {
                    loadProductOrderRequest()
                }
            } else {
                loadProductOrderRequest()
            }

            // The order matters: delivery and payment options are dispatched only after the
            // request is in the store, and the confirmation store listener is registered inside
            // initializePaymentSelection.
            initializeToolbar()
            initializeCouponComponent()
            initializeProductConfirmationInfo()
            initializeDeliverySelection()
            initializePaymentSelection()
            initializeTermsAndConditions()
            initializeConfirmProductOrderButton()

            // Starts loading saved addresses and the card and identification data the payment
            // forms show.
            fetchShippingAddresses(context)
            fetchMercadoPagoIdentificationTypes(context)
            fetchMercadoPagoCreditCards(context)
            fetchPayUCreditCards(context)
            fetchWebPayOneClickCreditCards(context)

            // Shows only the payment form whose method matches the selected option; with no option
            // selected, the type is null and all three forms are hidden.
            paymentSelectionStateHandler = PaymentSelectionStore.subscribe({ state ->
                val type: PaymentMethod? = state.paymentOption?.paymentMethod

                if (mercadoPagoForm != null) {
                    if (PaymentMethod.MERCADO_PAGO_PAYMENT_METHOD == type) {
                        mercadoPagoForm!!.visibility = View.VISIBLE
                    } else {
                        mercadoPagoForm!!.visibility = View.GONE
                    }
                }

                if (payUForm != null) {
                    if (PaymentMethod.PAY_U_PAYMENT_METHOD == type) {
                        payUForm!!.visibility = View.VISIBLE
                    } else {
                        payUForm!!.visibility = View.GONE
                    }
                }

                if (webpayOneClickForm != null) {
                    if (PaymentMethod.WEBPAY_ONE_CLICK_PAYMENT_METHOD == type) {
                        webpayOneClickForm!!.visibility = View.VISIBLE
                    } else {
                        webpayOneClickForm!!.visibility = View.GONE
                    }
                }
            })
            // Hides the shipping address form only for pick-up at the venue; any other method, or
            // none selected, shows it.
            deliverySelectionStateHandler = DeliverySelectionStore.subscribe({ state ->
                val type: DeliveryMethod? = state.deliveryMethod

                if (shippingAddressForm != null) {
                    if (DeliveryMethod.PICK_UP_AT_VENUE == type) {
                        shippingAddressForm!!.visibility = View.GONE
                    } else {
                        shippingAddressForm!!.visibility = View.VISIBLE
                    }
                }

            })
        } else {
            // The new task and clear task flags wipe the back stack, so the user lands on a fresh
            // home page.
            finish()
            val myIntent = Intent().setClass(context, HomePageActivity::class.java)
            myIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(myIntent)
        }
    }

    /**
     * Does nothing if the activity has no content view to anchor the Snackbar to.
     */
    fun showError(msg: String) {
        val view = findViewById<View>(android.R.id.content)
        if (view != null) {
            Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Pre-fills the coupon view only for a non-empty code; the view is hidden in every case.
     */
    private fun initializeCouponComponent() {
        if (couponCode != null && couponCode!!.isNotEmpty()) {
            couponComponent?.setCouponCode(couponCode!!)
        }

        couponComponent?.visibility = View.GONE
    }

    /**
     * On click: validate the phone, save it on the stored user, check that payment and delivery
     * are chosen, then show the wait dialog and submit.
     */
    private fun initializeConfirmProductOrderButton() {
        confirmProductOrderButton?.setOnClickListener {
            // Reads the request from the store at click time, so it includes any shipping address
            // added by an earlier attempt.
            val productOrderRequest = ProductOrderConfirmationStore.state.productOrderRequest
            val context = it.context

            val numberView = phoneInputLayoutView!!.getPhoneInput()
            // With an empty phone, the field is marked invalid and focused, the keyboard is forced
            // open, and nothing is submitted.
            if (numberView.isEmpty()) {
                phoneInputLayoutView!!.setInvalid()
                phoneInputLayoutView!!.focus()

                val view: View? = currentFocus
                val imm = getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
                return@setOnClickListener
            }
            phoneInputLayoutView!!.setValid()

            // Inside this lambda, this is the activity, so this.context is the activity field,
            // while the local context comes from the clicked view.
            val api = StorageAPI(this.context)
            val user = api.user
            // The phone is saved to the stored user before the payment and delivery checks, so it
            // persists even when those checks fail.
            user.phone = phoneInputLayoutView!!.phoneInput
            api.saveUser(user)

            if (context != null && productOrderRequest != null) {
                val paymentOption = PaymentSelectionStore.state.paymentOption
                val deliveryMethod = DeliverySelectionStore.state.deliveryMethod

                // Payment is checked before delivery, so only the first missing choice is reported
                // per click.
                if (paymentOption == null) {
                    CountryConfigurationFactory.get(countryCode)
                    val missingPaymentMethodsMsg = getString(R.string.missing_payment_methods)

                    showError(missingPaymentMethodsMsg)
                } else if (deliveryMethod == null) {
                    val deliveryMethodsEnabledAlertTitle = getString(R.string.missing_delivery_methods)

                    showError(deliveryMethodsEnabledAlertTitle)
                } else {
                    // The dialog cannot be cancelled by the user. It closes when the store
                    // listener sees paying change from true to false, or when creating the
                    // address fails.
                    paymentLoadingDialog?.setTitle(R.string.progress_dialog_waiting_payment_title)
                    paymentLoadingDialog?.show()
                    handleDeliveryAndSubmitOrder(productOrderRequest, deliveryMethod, paymentOption)
                }
            }
        }
    }

    /**
     * Works on a copy of the request, so the store's request is only replaced through the dispatch
     * after address creation. Example: buyer phone "123" and input "456" give a copy whose buyer
     * phone is "456".
     */
    private fun handleDeliveryAndSubmitOrder(productOrderRequest: ProductOrderRequest, deliveryMethod: DeliveryMethod, paymentOption: PaymentOption) {
        var request = productOrderRequest.copy()

        val phone = phoneInputLayoutView!!.getPhoneInput()
        if (phone != null && productOrderRequest.buyer.phone != phone) {
            request = request.copy(
                    buyer = productOrderRequest.buyer.copy(phone = phone)
            )
        }

        // Only delivery at a location needs an address; an address that already has an id is
        // reused without calling the server again.
        if (deliveryMethod == DeliveryMethod.DELIVER_AT_LOCATION) {
            if (request.delivery?.shipping_address != null && request.delivery?.shipping_address?.id != null) {
                submitProductOrder(context, request, paymentOption.paymentMethod, paymentListener(context, request))
            } else {

                // Reads the shipping form values registered under the delivery method string; the
                // map must exist and hold String values for STREET_NAME and NOTES, or the casts
                // throw.
                val shippingMap = FormRegistry.submit(deliveryMethod.deliveryMethodString)
                val shippingMapMutable: MutableMap<String, Any?> = shippingMap!!.toMutableMap()

                val shippingAddressRequest: ShippingAddressRequest = ShippingAddressRequest.ShippingAddressRequestBuilder(
                        shippingMapMutable["STREET_NAME"] as String,
                        shippingMapMutable["NOTES"] as String
                ).createShippingRequest()

                // The address is created on the server first; the order is submitted only from its
                // success callback.
                productOrderRepo.addShippingAddress(context, shippingAddressRequest, object : ProductOrderRepository.ShippingAddressRetrievedListener {
                    override fun onSuccess(shippingAddress: ShippingAddress) {

                        val simpleDelivery = ProductOrderRequest.SimpleDelivery(deliveryMethod.deliveryMethodString, shippingAddress)
                        val productOrderRequest = request.copy(delivery = simpleDelivery)

                        // Passes the request carrying the new address to the store, so a later
                        // click sees an address id and skips creating another.
                        Dispatcher.dispatch(LoadProductOrderToConfirm(productOrderRequest))
                        submitProductOrder(context, productOrderRequest, paymentOption.paymentMethod, paymentListener(context, productOrderRequest))
                    }

                    // The failure goes to the store for display, and the dialog is dismissed here
                    // because no payment was started.
                    override fun onFail(error: RestError) {
                        val failMsg = error.message

                        Dispatcher.dispatch(FailProductOrderPayment(failMsg))
                        paymentLoadingDialog?.dismiss()
                    }
                })
            }
        } else {
            submitProductOrder(context, request, paymentOption.paymentMethod, paymentListener(context, request))
        }
    }

    private fun initializeTermsAndConditions() {
        termsAndConditionsButton?.setOnClickListener {
            showTermsAndConditions()
        }
        termsAndConditionsLabel?.setOnClickListener {
            showTermsAndConditions()
        }
        termsAndConditionsLayout?.setOnClickListener {
            showTermsAndConditions()
        }
    }

    /**
     * True only when the new request is non-null and differs from the previous one. Example:
     * previous null and new request set gives true; the same request twice gives false.
     */
    fun shouldComponentUpdate(state: ProductOrderConfirmationStore.ProductOrderConfirmationStoreState, previousState: ProductOrderConfirmationStore.ProductOrderConfirmationStoreState?): Boolean {
        return state.productOrderRequest != null && state.productOrderRequest != previousState?.productOrderRequest
    }

    private fun initializePaymentSelection() {
        // The listener gets the new and previous state; previousState is null on the first
        // notification, which is what the price and dialog checks below rely on.
        stateHandler = ProductOrderConfirmationStore.subscribe({ state: ProductOrderConfirmationStore.ProductOrderConfirmationStoreState,
                                                                  previousState: ProductOrderConfirmationStore.ProductOrderConfirmationStoreState? ->
            if (context != null) {
                shouldComponentUpdate(state, previousState)
            }

            // Prices
            if (previousState == null || state.productOrder != null) {
                // Prices come from the variant, not the store; they are set on the first
                // notification and whenever the state holds a created order. Example: quantity 3
                // multiplies the shown prices by 3.
                pricesComponent?.setPrices(productVariant.price, productVariant.discountedPrice, null, null, null, true, false)
                pricesComponent?.multipliesPriceTimes(productVariantQuantity)
            }

            // Error handle
            val errorMsg = state.errorMsg

            // The error is shown on every notification whose state carries a message, not just
            // when it changes.
            if (errorMsg != null) {
                showError(errorMsg)
            }

            // Payment loading handling
            if ((previousState?.paying ?: false) && !state.paying) {
                paymentLoadingDialog?.dismiss()
            }

            // General UI updates
            if (state.validating || state.paying) {
                confirmProductOrderButton?.isEnabled = false
            } else if (!state.validating && !state.paying) {
                confirmProductOrderButton?.isEnabled = true
            }

            pricesComponent?.setLoading(state.validating)

            loadingButton?.visibility = if (state.validating || state.paying) View.VISIBLE else View.GONE
            disableOverlay?.visibility = if (state.validating || state.paying) View.VISIBLE else View.GONE

            // Payment payed handling
            if (state.payed) {
                goToSuccessView()
            }
        })

        // The venue's allowed methods decide which payment options the store offers.
        val braintreeEnabled = venueOptions.allowBraintreePayment
        val payUEnabled = venueOptions.allowPayUPayments
        val transbankEnabled = venueOptions.allowTransbankPayments
        val transbankOneClickEnabled = venueOptions.allowTransbankWebpayOneClickPayments
        val mercadoPagoEnabled = venueOptions.allowMercadoPagoPayment

        // Read before LoadPaymentMethodOptions is dispatched; it is non-null only when a request
        // was restored from saved state.
        val restoredPaymentOption = if (productOrderRequest != null) PaymentSelectionStore.state.paymentOption else null
        Dispatcher.dispatch(LoadPaymentMethodOptions(false, braintreeEnabled, payUEnabled, transbankEnabled, transbankOneClickEnabled, mercadoPagoEnabled))

        // On a restored instance the option the user held is selected again once the options are
        // loaded; otherwise the same default as in loadProductOrderRequest.
        val paymentOption = restoredPaymentOption ?: getDefaultPaymentOption()

        // With no enabled method, nothing is selected, and the confirm click then reports the
        // missing payment method.
        if (paymentOption != null) {
            Dispatcher.dispatch(SelectPaymentOption(paymentOption))
        }
    }

    /**
     * Loads the delivery options the venue allows and preselects the default, if there is one.
     */
    private fun initializeDeliverySelection() {

        val deliveryAtLocationEnabled = venueOptions.allowDeliveriesAtLocation
        val deliveryAtVenueEnabled = venueOptions.allowPickUpDeliveriesAtVenue

        Dispatcher.dispatch(LoadDeliveryMethodOptions(deliveryAtLocationEnabled, deliveryAtVenueEnabled))

        val deliveryMethod = getDefaultDeliveryMethod()

        if (deliveryMethod != null) {
            Dispatcher.dispatch(SelectDeliveryMethod(deliveryMethod))
        }
    }

    /**
     * Pre-fills the phone from the stored user and builds a fresh request from the variant,
     * quantity and user id, email and phone; a missing user id or email throws here.
     */
    private fun loadProductOrderRequest() {
        val storage = StorageAPI(context)
        val user = storage.user
        if (user.phone != null && user.phone!!.isNotEmpty()) {
            phoneInputLayoutView?.setPhoneInput(user.phone)
        }

        val productOrderRequestBuilder = ProductOrderRequest.ProductOrderRequestBuilder()
        val paymentOption = getDefaultPaymentOption()

        val request = productOrderRequestBuilder.createProductOrderRequest(productVariant, productVariantQuantity, user.id!!.toInt(), user.email!!, user.phone)

        Dispatcher.dispatch(LoadProductOrderToConfirm(request))

        // Without any enabled payment method, a warning dialog is shown, but the request is still
        // loaded.
        if (paymentOption != null) {
            Dispatcher.dispatch(SelectPaymentOption(paymentOption))
        } else {
            CountryConfigurationFactory.get(countryCode)

            MaterialDialog.Builder(context)
                    .title(R.string.warning)
                    .content(getString(R.string.missing_payment_methods))
                    .positiveText(R.string.buttonOk)
                    .positiveColor(resources.getColor(R.color.brand))
                    .show()
        }
    }

    private fun loadInterface() {
        productOrderConfirmationInfoComponent = findViewById(R.id.product_order_confirmation_info)
        couponComponent = findViewById(R.id.coupon_layout)
        pricesComponent = findViewById(R.id.prices_component)
        phoneInputLayoutView = findViewById(R.id.phone_input_layout)

        deliverySelectionComponent = findViewById(R.id.delivery_selection_component)
        shippingAddressForm = findViewById(R.id.shipping_address_form_layout)

        paymentSelectionComponent = findViewById(R.id.payment_selection_component)

        termsAndConditionsButton = findViewById(R.id.terms_btn)
        termsAndConditionsLabel = findViewById(R.id.terms_label)
        termsAndConditionsLayout = findViewById(R.id.terms_layout)

        confirmProductOrderButton = findViewById(R.id.confirm_button)

        // The wait dialog cannot be dismissed by back or by an outside touch; only code closes it.
        paymentLoadingDialog = MaterialDialog.Builder(this)
                .widgetColor(resources.getColor(R.color.brand))
                .title(R.string.progress_dialog_waiting_payment_title)
                .content(R.string.please_wait_payment)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .build()

        mercadoPagoForm = findViewById(R.id.payment_form_layout)
        payUForm = findViewById(R.id.payu_payment_form_layout)
        webpayOneClickForm = findViewById(R.id.webpay_one_click_payment_form_layout)

        disableOverlay = findViewById(R.id.disable_overlay)
        loadingButton = findViewById(R.id.loading_button)
    }

    /**
     * A missing extra casts null to a non-null type and throws, so any absent or mistyped extra
     * leads to the false result.
     */
    private fun loadBundle(bundle: Bundle): Boolean {
        try {
            product = bundle.getSerializable("product") as Product
            productVariant = bundle.getSerializable("product_variant") as ProductVariant
            productVariantQuantity = bundle.getSerializable("product_variant_quantifty") as Int
            venue = bundle.getSerializable("venue") as Venue
            venueOptions = bundle.getSerializable("venue_options") as VenueOptions
            return true
        } catch (ex: Exception) {
            ex.printStackTrace()

            showError(getString(R.string.error_loading_bookingschedule))

            return false
        }
    }

    /**
     * Sends the variant's name, description, image URL and quantity with the venue's name and
     * address to the store that feeds the info component.
     */
    private fun initializeProductConfirmationInfo() {
        val productOrderConfirmationInfo =
                ProductOrderConfirmationInfo(productVariant.name,
                        productVariant.description,
                        imageUrlService.getImageUrl(productVariant.imageUrl),
                        productVariantQuantity,
                        venue.name,
                        venue.address)

        val venueOptions = venueOptions
        Dispatcher.dispatch(LoadProductOrderConfirmationInfo(productOrderConfirmationInfo, venueOptions))
    }

    /**
     * Picks the first enabled method in the order MercadoPago, WebPay one click, WebPay, PayU,
     * Braintree. Example: a venue allowing PayU and Braintree gets PayU; a venue allowing none
     * gets null.
     */
    private fun getDefaultPaymentOption(): PaymentOption? {

        val mercadoPagoEnabled = venueOptions.allowMercadoPagoPayment
        val transbankOneClickEnabled = venueOptions.allowTransbankWebpayOneClickPayments
        val transbankEnabled = venueOptions.allowTransbankPayments
        val payUEnabled = venueOptions.allowPayUPayments
        val braintreeEnabled = venueOptions.allowBraintreePayment

        return if (mercadoPagoEnabled) {
            PaymentOption.MERCADO_PAGO_PAYMENT_OPTION
        } else if (transbankOneClickEnabled) {
            PaymentOption.WEBPAY_CREDIT_CARD_ONE_CLICK_PAYMENT_OPTION
        } else if (transbankEnabled) {
            PaymentOption.WEBPAY_CREDIT_CARD_PAYMENT_OPTION
        } else if (payUEnabled) {
            PaymentOption.PAY_U_PAYMENT_OPTION
        } else if (braintreeEnabled) {
            PaymentOption.BRAINTREE_PAYMENT_OPTION
        } else {
            null
        }
    }

    /**
     * Pick-up at the venue wins when both methods are allowed; it returns null when neither is
     * allowed.
     */
    private fun getDefaultDeliveryMethod(): DeliveryMethod? {

        val deliveryAtVenueEnabled = venueOptions.allowPickUpDeliveriesAtVenue
        val deliveryAtLocationEnabled = venueOptions.allowDeliveriesAtLocation

        return if (deliveryAtVenueEnabled) {
            DeliveryMethod.PICK_UP_AT_VENUE
        } else if (deliveryAtLocationEnabled) {
            DeliveryMethod.DELIVER_AT_LOCATION
        } else {
            null
        }
    }

    /**
     * The terms text follows the selected payment option; the three WebPay options share one text,
     * and no selection or any other option falls back to the local terms.
     */
    private fun showTermsAndConditions() {
        val paymentOption = PaymentSelectionStore.state.paymentOption

        val terms = when (paymentOption) {
            PaymentOption.MERCADO_PAGO_PAYMENT_OPTION -> getString(R.string.terms_mercado_pago_content)
            PaymentOption.PAY_U_PAYMENT_OPTION -> getString(R.string.terms_pay_u_content)
            PaymentOption.BRAINTREE_PAYMENT_OPTION -> getString(R.string.terms_cc_content)
            PaymentOption.WEBPAY_REDCOMPRA_PAYMENT_OPTION -> getString(R.string.terms_web_pay_content_product_order)
            PaymentOption.WEBPAY_CREDIT_CARD_PAYMENT_OPTION -> getString(R.string.terms_web_pay_content_product_order)
            PaymentOption.WEBPAY_CREDIT_CARD_ONE_CLICK_PAYMENT_OPTION -> getString(R.string.terms_web_pay_content_product_order)
            else -> {
                getString(R.string.terms_local_content)
            }
        }

        MaterialDialog.Builder(this)
                .title(R.string.title_activity_legal)
                .content(terms)
                .positiveText(R.string.buttonOk)
                .positiveColor(resources.getColor(R.color.brand))
                .show()
    }

    /**
     * finish runs before startActivity, so this screen is not in the back stack; the store must
     * already hold the created order, or the !! throws.
     */
    fun goToSuccessView() {
        finish()
        val currentState = ProductOrderConfirmationStore.state
        val productOrder = currentState.productOrder!!

        startActivity(ProductOrderSuccessActivity.getCallingIntent(this, productOrder, venue, venueOptions))
    }

    /**
     * The title goes into the custom toolbar TextView, while the default title is hidden and the
     * up arrow is shown.
     */
    private fun initializeToolbar() {
        val toolbar = findViewById(R.id.toolbar_product_order_confirmation) as Toolbar
        val titleView = findViewById(R.id.toolbar_title) as TextView?
        titleView?.text = getString(R.string.title_activity_product_order_confirmation)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The Braintree token is requested on every resume when the venue allows Braintree, but the
     * fragment is created only once; a token failure is ignored.
     */
    override fun onResume() {
        super.onResume()

        val braintreeEnabled = venueOptions.allowBraintreePayment

        if (braintreeEnabled) {
            PaymentsRepositoryImpl().getBraintreeToken(this, object : PaymentsRepository.TokenListener {
                override fun onTokenRetrieved(token: String) {
                    if (braintreeFragment == null) {
                        try {
                            braintreeFragment = BraintreeFragment.newInstance(this@ProductOrderConfirmationActivity, token)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onTokenFail(msg: String) {
                }
            })
        }
    }

    /**
     * Listeners are removed before ResetProductOrderData is dispatched, so this activity does not
     * react to the reset; the reset and registry clear leave the shared stores empty for the next
     * order.
     */
    override fun onDestroy() {
        if (stateHandler != null) {
            ProductOrderConfirmationStore.unsubscribe(stateHandler!!)
        }

        if (paymentSelectionStateHandler != null) {
            PaymentSelectionStore.unsubscribe(paymentSelectionStateHandler!!)
        }

        if (deliverySelectionStateHandler != null) {
            DeliverySelectionStore.unsubscribe(deliverySelectionStateHandler!!)
        }

        productOrderConfirmationInfoComponent?.disconnect()
        couponComponent?.disconnect()
        paymentSelectionComponent?.disconnect()
        deliverySelectionComponent?.disconnect()
        shippingAddressForm?.disconnect()
        mercadoPagoForm?.disconnect()
        payUForm?.disconnect()
        webpayOneClickForm?.disconnect()

        paymentLoadingDialog?.dismiss()

        PaymentMethodHandlerRegistry.clear()

        Dispatcher.dispatch(ResetProductOrderData())

        super.onDestroy()
    }

    /**
     * Stores the current request under the key onCreate reads back; the !! requires the store to
     * hold a request at this point.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val state = ProductOrderConfirmationStore.state
        val productOrder = state.productOrderRequest!!

        outState.putSerializable("product_order_request", productOrder)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only WebPay results are handled; other request codes are passed to the superclass only.
        if (requestCode == WebPayActivity.WEB_PAY_REQUEST) {
            // Falls back to the store's request when the field was not restored, because the
            // payment check needs its productOrderId.
            if (productOrderRequest == null) {
                productOrderRequest = ProductOrderConfirmationStore.state.productOrderRequest
            }

            if (productOrderRequest == null || productOrderRequest?.productOrderId == null) {
                Log.d("ProductOrderConfi", "WEB_PAY_CANCELED")
                val cancelURLMsg = context.getString(R.string.paymentError)
                Dispatcher.dispatch(FailProductOrderPayment(cancelURLMsg))

                return
            }

            // A finished payment is confirmed by refetching the order and checking its payment
            // status with the WebPay method, not by trusting the result code alone.
            if (resultCode == WebPayActivity.WEB_PAY_FINISHED && data != null) {

                Log.d("ProductOrderConfi", "WEB_PAY_FINISHED")

                productOrderRepo.getProductOrder(context, productOrderRequest!!.productOrderId!!,
                        object : ProductOrderRepository.ProductOrderRetrievedListener {
                            override fun onSuccess(order: ProductOrder) {
                                checkProductOrderPaymentStatus(context, order.payment.id, order.id, PaymentMethod.WEBPAY_PAYMENT_METHOD, null, paymentListener(context, productOrderRequest!!))
                            }

                            override fun onFail(error: RestError) {
                                Log.d("ProductOrderConfi", "WEB_PAY_NOT_FOUND")
                                val notFoundMsg = context.getString(R.string.productOrderPaymentNotCompleted)
                                Dispatcher.dispatch(FailProductOrderPayment(notFoundMsg))
                            }
                        })

            } else if (resultCode == WebPayActivity.WEB_PAY_CANCELED) {

                Log.d("ProductOrderConfi", "WEB_PAY_CANCELED")
                val cancelURLMsg = context.getString(R.string.productOrderPaymentNotCompleted)
                Dispatcher.dispatch(FailProductOrderPayment(cancelURLMsg))

            } else if (resultCode == WebPayActivity.WEB_PAY_NOT_FOUND) {

                Log.d("ProductOrderConfi", "WEB_PAY_NOT_FOUND")
                val notFoundMsg = context.getString(R.string.productOrderPaymentNotCompleted)
                Dispatcher.dispatch(FailProductOrderPayment(notFoundMsg))
            }
        }
    }

    /**
     * Builds the callback passed to submitProductOrder and the status check. On success it
     * refetches the order by the request's productOrderId, which must be set by then or the !!
     * throws, and it hands the fetched order to the store; every failure becomes a
     * FailProductOrderPayment with a message.
     */
    fun paymentListener(context: Context, productOrderRequest: ProductOrderRequest?): PaymentMethodHandler.PaymentSubmittedListener {
        return object : PaymentMethodHandler.PaymentSubmittedListener {
            override fun onSuccess() {

                productOrderRepo.getProductOrder(context, productOrderRequest!!.productOrderId!!,
                        object : ProductOrderRepository.ProductOrderRetrievedListener {
                            override fun onSuccess(order: ProductOrder) {
                                Dispatcher.dispatch(SuccessProductOrderPayment(order))
                            }

                            override fun onFail(error: RestError) {
                                Log.d("ProductOrderConfi", "LOCAL_NOT_FOUND")
                                val errorMsg = context.getString(R.string.ERROR_product_order_failed)
                                Dispatcher.dispatch(FailProductOrderPayment(errorMsg))
                            }
                        })
            }

            /**
             * The handler's error message goes straight to the store, which shows it through the
             * confirmation listener.
             */
            override fun onFail(status: String?, errorMsg: String) {
                Dispatcher.dispatch(FailProductOrderPayment(errorMsg))
                if (status != null) {
                    status == Payment.STATUSREJECTED
                }
            }
        }
    }
}
