/*
 * Builds the body for a wallet detail request: a service reference, a start date string and a
 * payment method string. Set the builder's three fields, then call createWalletDetailRequest.
 */
package io.braneren.bepretty_clientes.models.requestBuilders

import io.braneren.bepretty_clientes.payments.PaymentMethod

import java.io.Serializable

data class WalletDetailRequest(var service: SimpleService? = null,
                               var start_date: String? = null,
                               var payment_method: String? = null): Serializable {
    class SimpleService(var id: Int?): Serializable

    class WalletDetailRequestBuilder{
        var serviceId: Int? = null
        var startDateString: String? = null
        var paymentMethod: PaymentMethod? = null

        fun createWalletDetailRequest(): WalletDetailRequest{
            var walletDetailRequest = WalletDetailRequest()
            // Service is always set, even when serviceId is null, giving an object with a null id
            // rather than no service.
            walletDetailRequest.service = SimpleService(id = serviceId)
            walletDetailRequest.start_date = startDateString
            // Stays null if paymentMethod or its booking method is null.
            walletDetailRequest.payment_method = paymentMethod?.bookingPaymentMethod?.bookingPaymentMethodString
            return walletDetailRequest
        }
    }
}
