/*
 * Shows a radio list of payment methods, hides the ones that are not allowed, and passes the
 * user's choice to a PaymentSelectionPresenter that it creates and owns. Construction inflates the
 * layout, looks up each button and logo, and wires the radio group listener. It then hands itself
 * to the presenter as its view before calling the presenter's init. The presenter drives the view
 * back through setPaymentMethodOptions, which shows or hides buttons and fills in currency labels,
 * and through setPaymentOption, which checks a button. The same layout ids key
 * paymentMethodOptionsMap and the findViewById lookups, so the two must stay in step; disconnect
 * tears the presenter down.
 */
package io.braneren.bepretty_clientes.view.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.payments.PaymentOption
import io.braneren.bepretty_clientes.presenters.PaymentSelectionPresenter
import io.braneren.bepretty_clientes.view.ContainerView
import io.braneren.bepretty_clientes.view.PaymentSelectionView

class PaymentSelectionComponent : LinearLayout, PaymentSelectionView, ContainerView {


    /**
     * Turns a checked radio button id into the option handed to the presenter. Ids missing here,
     * such as the -1 a RadioGroup reports when its check is cleared, produce no call. Keys are Int
     * ids boxed as Number, so a lookup with the listener's Int id matches.
     */
    var paymentMethodOptionsMap: Map<Number, PaymentOption> = mapOf(
        R.id.local_method to PaymentOption.LOCAL_PAYMENT_OPTION,
        R.id.cc_method to PaymentOption.BRAINTREE_PAYMENT_OPTION,
        R.id.payu_method to PaymentOption.PAY_U_PAYMENT_OPTION,
        R.id.webpay_credit_card_method to PaymentOption.WEBPAY_CREDIT_CARD_PAYMENT_OPTION,
        R.id.webpay_redcompra_method to PaymentOption.WEBPAY_REDCOMPRA_PAYMENT_OPTION,
        R.id.webpay_credit_one_click_method to PaymentOption.WEBPAY_CREDIT_CARD_ONE_CLICK_PAYMENT_OPTION,
        R.id.mercado_pago_method to PaymentOption.MERCADO_PAGO_PAYMENT_OPTION)

    /**
     * Both Boolean keys are present, so the !! lookups in the setters below cannot fail. False
     * maps to GONE, so a hidden method also takes no space in the layout.
     */
    val visibility = mapOf(
            true to View.VISIBLE,
            false to View.GONE)

    // The availability setters only toggle the views; the stored flag is not updated.
    var mercadoPagoAvailable: Boolean = false
        set(value) {
            mercadoPagoCreditCardButton?.visibility = visibility[value]!!
            mercadoPagoImageView?.visibility = visibility[value]!!
        }

    var webPayOneClickAvailable: Boolean = false
        set(value) {
            webpayOneclickCreditCardBtn?.visibility = visibility[value]!!
            webPayOneClickImageView?.visibility = visibility[value]!!
        }

    var localAvailable: Boolean = false
        set(value) {
            localMethodBtn?.visibility = visibility[value]!!
        }

    var brainTreeAvailable: Boolean = false
        set(value) {
            braintreeMethodBtn?.visibility = visibility[value]!!
        }

    var payUAvailable: Boolean = false
        set(value) {
            payUMethodBtn?.visibility = visibility[value]!!
            payUImageView?.visibility = visibility[value]!!
        }

    var webPayRedCompraAvailable: Boolean = false
        set(value) {
            webpayRedCompraMethodBtn?.visibility = visibility[value]!!
            webPayRedCompraImageView?.visibility = visibility[value]!!
        }

    var webPayCreditCardAvailable: Boolean = false
        set(value) {
            webpayCreditCardMethodBtn?.visibility = visibility[value]!!
            webPayCreditCardImageView?.visibility = visibility[value]!!
        }

    /**
     * Filled once by init from the inflated layout. findViewById yields null for an id the layout
     * lacks, and every use goes through ?., so such a view is simply skipped.
     */
    var webpayCreditCardMethodBtn: RadioButton? = null
    var webpayOneclickCreditCardBtn: RadioButton? = null
    var mercadoPagoCreditCardButton: RadioButton? = null
    var webpayRedCompraMethodBtn: RadioButton? = null
    var localMethodBtn: RadioButton? = null
    var braintreeMethodBtn: RadioButton? = null
    var payUMethodBtn: RadioButton? = null
    var paymentMethodsGroup: RadioGroup? = null
    var paymentSelectionContainer: ViewGroup? = null

    /**
     * Logos that go with some of the methods. Local and Braintree have none, so their setters
     * toggle only the button.
     */
    var payUImageView: ImageView? = null
    var webPayRedCompraImageView: ImageView? = null
    var webPayOneClickImageView: ImageView? = null
    var webPayCreditCardImageView: ImageView? = null
    var mercadoPagoImageView: ImageView? = null

    /**
     * Each constructor routes to init. Property initializers, including the presenter declared
     * below, run before a secondary constructor's body, so the presenter already exists when init
     * uses it.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(context: android.content.Context) {

        // Inflating with this as root attaches the layout's views under this LinearLayout and
        // returns that root, so the lookups below search the attached views.
        val layoutView = View.inflate(context, R.layout.payment_method_selection, this)

        mercadoPagoCreditCardButton = layoutView.findViewById(R.id.mercado_pago_method)
        webpayCreditCardMethodBtn = layoutView.findViewById(R.id.webpay_credit_card_method)
        webpayRedCompraMethodBtn = layoutView.findViewById(R.id.webpay_redcompra_method)
        payUMethodBtn = layoutView.findViewById(R.id.payu_method)
        braintreeMethodBtn = layoutView.findViewById(R.id.cc_method)
        localMethodBtn = layoutView.findViewById(R.id.local_method)
        paymentMethodsGroup = layoutView.findViewById(R.id.payment_methods_group)
        paymentSelectionContainer = layoutView.findViewById(R.id.payment_method_selection_container)
        webpayOneclickCreditCardBtn = layoutView.findViewById(R.id.webpay_credit_one_click_method)

        mercadoPagoImageView = layoutView.findViewById(R.id.mercado_pago_image)
        webPayOneClickImageView = layoutView.findViewById(R.id.webpay_one_click_image)
        webPayCreditCardImageView = layoutView.findViewById(R.id.webpay_credit_card_image)
        webPayRedCompraImageView = layoutView.findViewById(R.id.webpay_redcompra_image)
        payUImageView = layoutView.findViewById(R.id.pay_u_image)

        // Once registered, any change of check, including one made through setPaymentOption, is
        // reported to the presenter.
        paymentMethodsGroup?.setOnCheckedChangeListener { _, checkedId ->
            paymentMethodOptionsMap[checkedId]?.let { paymentSelectionPresenter.onPaymentOptionSelected(it) }
        }


        // The presenter holds this component as its view by the time its init runs.
        paymentSelectionPresenter.view = this
        paymentSelectionPresenter.init()

    }

    val paymentSelectionPresenter = PaymentSelectionPresenter()

    override fun disconnect() {
        paymentSelectionPresenter.destroy()
    }

    /**
     * Checking a button inside the group fires the group listener when the check changes, so an
     * option set here is reported back through onPaymentOptionSelected. Options with no button
     * fall to the empty else branch and leave the current check untouched.
     */
    override fun setPaymentOption(paymentOption: PaymentOption) {
        when (paymentOption) {
            PaymentOption.MERCADO_PAGO_PAYMENT_OPTION -> mercadoPagoCreditCardButton?.isChecked = true
            PaymentOption.WEBPAY_CREDIT_CARD_ONE_CLICK_PAYMENT_OPTION -> webpayOneclickCreditCardBtn?.isChecked = true
            PaymentOption.LOCAL_PAYMENT_OPTION -> localMethodBtn?.isChecked = true
            PaymentOption.BRAINTREE_PAYMENT_OPTION -> braintreeMethodBtn?.isChecked = true
            PaymentOption.PAY_U_PAYMENT_OPTION -> payUMethodBtn?.isChecked = true
            PaymentOption.WEBPAY_CREDIT_CARD_PAYMENT_OPTION -> webpayCreditCardMethodBtn?.isChecked = true
            PaymentOption.WEBPAY_REDCOMPRA_PAYMENT_OPTION -> webpayRedCompraMethodBtn?.isChecked = true
            else -> {}
        }
    }

    override fun setPaymentMethodOptions(allowLocalPayment: Boolean, allowBrainTreePayment: Boolean, allowPayUPayment: Boolean,
                                         allowTransbankPayment: Boolean, allowWebPayOneClickPayment: Boolean, allowMercadoPagoPayment: Boolean) {

        if (context == null) return

        // Both Webpay buttons follow the single Transbank flag, while one-click has its own flag.
        localAvailable = allowLocalPayment
        brainTreeAvailable = allowBrainTreePayment
        payUAvailable = allowPayUPayment
        webPayRedCompraAvailable = allowTransbankPayment
        webPayCreditCardAvailable = allowTransbankPayment
        webPayOneClickAvailable = allowWebPayOneClickPayment
        mercadoPagoAvailable = allowMercadoPagoPayment


        // The whole section stays visible while at least one method is allowed. With all six flags
        // false it becomes GONE.
        paymentSelectionContainer?.visibility =
                visibility[allowLocalPayment || allowBrainTreePayment || allowPayUPayment
                        || allowTransbankPayment || allowWebPayOneClickPayment  || allowMercadoPagoPayment]!!


        // A currency word is added to a label only when a competing method is also allowed. For
        // example, with only Transbank allowed, Braintree gets the dollar string and PayU the peso
        // string, but the Webpay label gets an empty suffix. The Webpay suffix depends only on
        // PayU and Braintree, not on one-click or Mercado Pago.
        val brainTreeCurrency = if (allowTransbankPayment || allowPayUPayment)
            context.getString(R.string.string_dollar)
        else ""
        val payUCurrency = if (allowTransbankPayment || allowBrainTreePayment)
            context.getString(R.string.string_peso)
        else ""
        val transbankCurrency = if (allowPayUPayment || allowBrainTreePayment)
            context.getString(R.string.string_peso)
        else ""

        // Each label resource receives the currency word as its one format argument. Labels are
        // rewritten on every call, even for buttons that were just hidden.
        braintreeMethodBtn?.text = String.format(context.getString(R.string.braintree_paymentn), brainTreeCurrency)
        payUMethodBtn?.text = String.format(context.getString(R.string.payu_credit_card_payment), payUCurrency)
        webpayCreditCardMethodBtn?.text = String.format(context.getString(R.string.webpay_credit_card_payment), transbankCurrency)
    }
}
