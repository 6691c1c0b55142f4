/*
 * Declares the REST calls to the booking backend as a Retrofit interface: device registration for
 * push messages, wallet credits and details, discount types, provider listings for a venue
 * service, and booking validation. RestClient turns it into a working client, and each method
 * returns a Call that the caller must execute or enqueue.
 */
package io.braneren.bepretty_clientes.network.retrofit2

import io.braneren.bepretty_clientes.models.BeautyProvider
import io.braneren.bepretty_clientes.models.BookingAPI
import io.braneren.bepretty_clientes.models.DiscountType
import io.braneren.bepretty_clientes.models.PrettyCredit
import io.braneren.bepretty_clientes.models.WalletDetail
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest
import io.braneren.bepretty_clientes.models.requestBuilders.RegisterDeviceRequest
import io.braneren.bepretty_clientes.models.requestBuilders.WalletDetailRequest
import io.braneren.bepretty_clientes.network.Page
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface BePrettyRestService {

    /**
     * A leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL, while paths without one are appended to the base URL.
     */
    @POST("/api/v1/accounts/device/fcm/")
    fun registerDevice(@Body registerDeviceRequest: RegisterDeviceRequest): Call<Void>

    @DELETE("/api/v1/accounts/device/fcm/{registrationId}/")
    fun deleteDevice(@Path(value = "registrationId") token: String): Call<Void>

    @GET("api/v1/accounts/wallet/credits/")
    fun walletCredits(@QueryMap queryParameters: Map<String, String>): Call<Page<PrettyCredit>>

    @GET("api/v1/accounts/wallet/")
    fun walletDetail(@QueryMap queryParameters: Map<String, String>): Call<WalletDetail>

    @POST("api/v1/accounts/wallet/booking/")
    fun walletBookingDetail(@Body walletDetailRequest: WalletDetailRequest): Call<WalletDetail>

    @GET("api/v1/discount_types/{discount_type_slug}/")
    fun discountType(@Path(value = "discount_type_slug") discountTypeSlug: String): Call<DiscountType>

    @GET("api/v2/venue_service/{service_id}/providers/")
    fun beautyProviders(@Path(value = "service_id") serviceId: Int, @QueryMap queryParameters: Map<String, String>): Call<Page<BeautyProvider>>

    @POST("api/v1/bookings/valid/")
    fun validateBooking(@Body bookingRequest: BookingRequest): Call<BookingAPI>

    @PUT("api/v1/bookings/{id}/valid/")
    fun validateExistingBooking(@Path(value = "id") bookingId: Int, @Body bookingRequest: BookingRequest): Call<BookingAPI>

}
