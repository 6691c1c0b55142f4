/*
 * Implements ProductOrderRepository by sending each request through the apiService of a RestClient
 * built from the given Context and forwarding the outcome to the caller's listener. Every method
 * follows the same path: an anonymous RestCallback receives either a RestError, which it passes to
 * onFail, or the parsed model with the Retrofit Response. Only the model reaches onSuccess. No
 * state is kept between calls, and a new RestClient is created for every request.
 */
package io.braneren.bepretty_clientes.repositories.impl

import android.content.Context
import io.braneren.bepretty_clientes.models.ProductOrder
import io.braneren.bepretty_clientes.models.ShippingAddress
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest
import io.braneren.bepretty_clientes.models.requestBuilders.ProductOrderRequest
import io.braneren.bepretty_clientes.models.requestBuilders.ShippingAddressRequest
import io.braneren.bepretty_clientes.network.Page
import io.braneren.bepretty_clientes.network.RestCallback
import io.braneren.bepretty_clientes.network.RestClient
import io.braneren.bepretty_clientes.network.RestError
import io.braneren.bepretty_clientes.repositories.ProductOrderRepository
import retrofit.client.Response

class ProductOrderRepositoryImpl: ProductOrderRepository {
    override fun getProductOrder(ctx: Context, orderId: Int, listener: ProductOrderRepository.ProductOrderRetrievedListener) {
        // The order id goes to the service unchanged; this method adds no checks of its own.
        RestClient(ctx).apiService.getProductOrder(orderId, object : RestCallback<ProductOrder>() {
            override fun failure(error: RestError) {
                listener.onFail(error)
            }
            // The HTTP Response is dropped here, so listeners see neither the status code nor the
            // headers on success.
            override fun success(order: ProductOrder, response: Response) {
                listener.onSuccess(order)
            }
        })
    }

    override fun createProductOrder(ctx: Context, productOrderRequest: ProductOrderRequest,
                                    listener: ProductOrderRepository.ProductOrderRetrievedListener) {
        // The request object is handed to the service unchanged, and whatever order the response
        // yields is what onSuccess receives.
        RestClient(ctx).apiService.createProductOrder(productOrderRequest, object : RestCallback<ProductOrder>() {
            override fun failure(error: RestError) {
                listener.onFail(error)
            }
            override fun success(order: ProductOrder, response: Response) {
                listener.onSuccess(order)
            }
        })
    }

    override fun addShippingAddress(ctx: Context, shippingAddressRequest: ShippingAddressRequest,
                                    listener: ProductOrderRepository.ShippingAddressRetrievedListener) {
        // On success the listener gets the ShippingAddress parsed from the response, not the
        // request that was sent.
        RestClient(ctx).apiService.addShippingAddress(shippingAddressRequest, object : RestCallback<ShippingAddress>() {
            override fun failure(error: RestError) {
                listener.onFail(error)
            }
            override fun success(shippingAddress: ShippingAddress, response: Response) {
                listener.onSuccess(shippingAddress)
            }
        })
    }

    override fun userShippingAddresses(ctx: Context, pageRequest: PageRequest,
                                       listener: ProductOrderRepository.ShippingAddressesPageRetrievedListener) {
        // Only pageRequest.queryParameters reaches the service, so every paging option has to be
        // carried there. The result stays wrapped in Page for the listener to read.
        RestClient(ctx).apiService.userShippingAddresses(pageRequest.queryParameters, object : RestCallback<Page<ShippingAddress>>() {
            override fun failure(error: RestError) {
                listener.onFail(error)
            }
            override fun success(shippingAddressesPage: Page<ShippingAddress>, response: Response) {
                listener.onSuccess(shippingAddressesPage)
            }
        })
    }
}
