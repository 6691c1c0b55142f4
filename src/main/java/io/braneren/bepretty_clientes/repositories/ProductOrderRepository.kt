/*
 * Declares callback-based operations for product orders and shipping addresses: fetching an order
 * by id, creating one from a request, adding an address and listing the user's addresses a page at
 * a time. Each method returns nothing and reports its outcome through a nested listener matched to
 * the result type. onSuccess carries the model or page, and onFail carries a RestError. Callers
 * therefore handle results in the listener, not after the call returns.
 */
package io.braneren.bepretty_clientes.repositories

import android.content.Context
import io.braneren.bepretty_clientes.models.ProductOrder
import io.braneren.bepretty_clientes.models.ShippingAddress
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest
import io.braneren.bepretty_clientes.models.requestBuilders.ProductOrderRequest
import io.braneren.bepretty_clientes.models.requestBuilders.ShippingAddressRequest
import io.braneren.bepretty_clientes.network.Page
import io.braneren.bepretty_clientes.network.RestError

interface ProductOrderRepository {
    fun getProductOrder(ctx: Context, orderId: Int, listener: ProductOrderRetrievedListener)
    fun createProductOrder(ctx: Context, productOrderRequest: ProductOrderRequest,
                           listener: ProductOrderRetrievedListener)
    fun addShippingAddress(ctx: Context, shippingAddressRequest: ShippingAddressRequest,
                           listener: ShippingAddressRetrievedListener)
    fun userShippingAddresses(ctx: Context, pageRequest: PageRequest,
                          listener: ShippingAddressesPageRetrievedListener)

    interface ShippingAddressesPageRetrievedListener {
        fun onSuccess(shippingAddresses: Page<ShippingAddress>)
        fun onFail(error: RestError)
    }

    interface ShippingAddressRetrievedListener {
        fun onSuccess(shippingAddress: ShippingAddress)
        fun onFail(error: RestError)
    }

    interface ProductOrderRetrievedListener {
        fun onSuccess(order: ProductOrder)
        fun onFail(error: RestError)
    }
}
