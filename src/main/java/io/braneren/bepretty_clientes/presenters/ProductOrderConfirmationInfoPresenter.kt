/*
 * Renders product order confirmation info and venue options from ProductOrderConfirmationInfoStore
 * into a view. init subscribes for later changes and then renders the store's current state once.
 * Both paths render only when the info and the venue options are both non-null. destroy must
 * follow init, because it unsubscribes the lateinit listener that init assigns.
 */
package io.braneren.bepretty_clientes.presenters

import io.braneren.bepretty_clientes.flux.stores.ProductOrderConfirmationInfoStore
import io.braneren.bepretty_clientes.view.ProductOrderConfirmationInfoView

class ProductOrderConfirmationInfoPresenter {

    var view: ProductOrderConfirmationInfoView? = null

    lateinit var stateHandler: ProductOrderConfirmationInfoStore.StateChangeListener

    fun init() {
        stateHandler = ProductOrderConfirmationInfoStore.subscribe(object : ProductOrderConfirmationInfoStore.StateChangeListener {
            override fun onStateChange(state: ProductOrderConfirmationInfoStore.ProductOrderConfirmationInfoStoreState) {
                if (state.productOrderConfirmationInfo != null && state.venueOptions != null) {
                    view?.render(state.productOrderConfirmationInfo!!, state.venueOptions!!)
                }
            }
        })

        // If either value is missing, init ends without rendering; the subscription above stays
        // active and renders once both values are present.
        val productOrderConfirmationInfo = ProductOrderConfirmationInfoStore.state.productOrderConfirmationInfo ?: return
        val venueOptions = ProductOrderConfirmationInfoStore.state.venueOptions ?: return
        view?.render(productOrderConfirmationInfo, venueOptions)
    }

    fun destroy() {
        view = null
        ProductOrderConfirmationInfoStore.unsubscribe(stateHandler)
    }

}
