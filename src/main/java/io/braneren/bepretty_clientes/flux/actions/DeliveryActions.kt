/*
 * Turns delivery-form edits and the shipping-address fetch into actions sent through Dispatcher.
 * The two setters dispatch one action each. fetchShippingAddresses dispatches a request action and
 * then pages through the user's addresses, starting from PageRequest(20, 0). Every page is added
 * to one shared list, which is handed to the success action. A failed page dispatches the fail
 * action with the RestError message.
 */
package io.braneren.bepretty_clientes.flux.actions

import android.content.Context

import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.models.ShippingAddress
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest
import io.braneren.bepretty_clientes.network.Page
import io.braneren.bepretty_clientes.network.RestError
import io.braneren.bepretty_clientes.repositories.ProductOrderRepository

/**
 * Type strings for the address fetch; FailShippingAddresses passes FAIL_SHIPPING_ADDRESSES to
 * Action.
 */
val REQUEST_SHIPPING_ADDRESSES: String = "request_shipping_addresses"
val SUCCESS_SHIPPING_ADDRESSES: String = "success_shipping_addresses"
val FAIL_SHIPPING_ADDRESSES: String = "fail_shipping_addresses"

val SET_NOTES: String = "set_notes"
val SET_STREET_NAME: String = "set_street_name"

fun setStreetName(streetName: String?) {
    Dispatcher.dispatch(SetStreetName(streetName))
}

fun setNotes(notes: String?) {
    Dispatcher.dispatch(SetNotes(notes))
}

fun fetchShippingAddresses(ctx: Context) {
    // Created once per fetch and passed down the recursion, so every page fills this same list.
    val shippingAddresses = mutableListOf<ShippingAddress>()
    Dispatcher.dispatch(RequestShippingAddresses())
    getUserShippingAddresses(ctx, PageRequest(20, 0), shippingAddresses)
}

/**
 * Each successful page appends its elements to the shared list, so later pages extend what earlier
 * pages collected.
 */
private fun getUserShippingAddresses(ctx: Context, pageRequest: PageRequest, shippingAddressesList: MutableList<ShippingAddress>) {
    productOrderRepo.userShippingAddresses(ctx, pageRequest, object: ProductOrderRepository.ShippingAddressesPageRetrievedListener {
        override fun onSuccess(shippingAddresses: Page<ShippingAddress>) {
            shippingAddressesList.addAll(shippingAddresses.elements)
            // When another page exists, its request is started before this page's success action
            // is dispatched.
            if(shippingAddresses.hasNextPage()) {
                getUserShippingAddresses(ctx, shippingAddresses.nextPage(), shippingAddressesList)
            }
            Dispatcher.dispatch(SuccessShippingAddresses(shippingAddressesList))
        }

        override fun onFail(restError: RestError) {
            Dispatcher.dispatch(FailShippingAddresses(restError.message))
        }
    })
}
