/*
 * Shows a read-only summary of one product order: variant title, description and image, venue name
 * and address, and quantity. Each constructor inflates the layout into this LinearLayout, looks up
 * the child views and attaches itself to a freshly created presenter. render fills the child views
 * from a ProductOrderConfirmationInfo, and disconnect destroys the presenter when the container is
 * torn down.
 */
package io.braneren.bepretty_clientes.view.components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.flux.stores.ProductOrderConfirmationInfo
import io.braneren.bepretty_clientes.models.VenueOptions
import io.braneren.bepretty_clientes.presenters.ProductOrderConfirmationInfoPresenter
import io.braneren.bepretty_clientes.view.ContainerView
import io.braneren.bepretty_clientes.view.ProductOrderConfirmationInfoView

class ProductOrderConfirmationInfoComponent : LinearLayout, ProductOrderConfirmationInfoView, ContainerView {
    var productHeaderView: ProductHeaderView? = null
    var venueInfoView: VenueInfoView? = null
    var quantityTextView: TextView? = null
    /**
     * Created by a property initializer, which runs after the super call and before each
     * constructor body, so it already exists when init() uses it.
     */
    var productOrderConfirmationInfoPresenter: ProductOrderConfirmationInfoPresenter = ProductOrderConfirmationInfoPresenter()

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * If the inflated layout lacks one of these ids, or the view there has another type, the cast
     * throws and the component cannot be constructed.
     */
    private fun init(context: Context) {
        val view = inflate(context, R.layout.product_order_info_readonly, this)

        productHeaderView = view.findViewById(R.id.product_header) as ProductHeaderView
        venueInfoView = view.findViewById(R.id.venue_info_layout) as VenueInfoView
        quantityTextView = view.findViewById(R.id.quantity) as TextView
        // The view is assigned before init() so the presenter has this component as its target
        // from the moment it starts.
        productOrderConfirmationInfoPresenter.view = this
        productOrderConfirmationInfoPresenter.init()
    }

    override fun render(productOrderConfirmationInfo: ProductOrderConfirmationInfo, venueOptions: VenueOptions) {
        productHeaderView?.setProductVariantTitle(productOrderConfirmationInfo.productVariantName)
        productHeaderView?.setProductVariantDescription(productOrderConfirmationInfo.productVariantDescription)
        // A remote image is loaded only for a non-null, non-empty path, with the placeholder shown
        // until it arrives; fit() with centerInside() scales it to the image view's size without
        // cropping.
        if(productOrderConfirmationInfo.productVariantImage!=null && productOrderConfirmationInfo.productVariantImage.isNotEmpty()) {
            Picasso.with(context).load(productOrderConfirmationInfo?.productVariantImage).placeholder(R.drawable.item_placeholder).fit().centerInside().into(if(productHeaderView!=null) productHeaderView?.productVariantImageView else null)
        } else {
            // With no image path, the placeholder drawable itself is loaded, so the view still
            // shows something.
            Picasso.with(context).load(R.drawable.item_placeholder).into(if(productHeaderView!=null) productHeaderView?.productVariantImageView else null)
        }
        venueInfoView?.setVenueName(productOrderConfirmationInfo.venueName)
        venueInfoView?.setVenueAddress(productOrderConfirmationInfo.venueAddress)
        // The label is concatenated with the raw quantity value; for example, a quantity of 3
        // shows "Cantidad: 3".
        quantityTextView?.text = "Cantidad: " + productOrderConfirmationInfo.productVariantQuantity
    }

    /**
     * This is the only place the presenter is destroyed, and nothing here attaches a new one
     * afterwards.
     */
    override fun disconnect() {
        productOrderConfirmationInfoPresenter.destroy()
    }
}
