/*
 * Describes a booking to be sent as one serializable object, built up through a nested builder.
 * Callers chain the builder's setters, each of which stores one value and returns the same
 * builder, in any order. They then call createPostBooking, which copies every stored value into a
 * new BookingRequest. It also nests the three user fields into a SimpleUser and derives the
 * payment_method string from the chosen PaymentMethod. Values never set stay null, except the
 * any-provider flag, which defaults to false.
 */
package io.braneren.bepretty_clientes.models.requestBuilders

import io.braneren.bepretty_clientes.models.BookingCard
import io.braneren.bepretty_clientes.payments.PaymentMethod
import java.io.Serializable

/**
 * selectedPaymentMethod keeps the whole PaymentMethod object, while payment_method holds only its
 * string form; the builder fills both from the same source.
 */
data class BookingRequest (
    var id: Int? = null,
    var venue_service: String? = null,
    var beauty_provider: String? = null,
    var user: SimpleUser? = null,
    var start_date: String? = null,
    var venue_service_discount: String? = null,
    var message: String? = null,
    var coupon: String? = null,
    var any_beauty_provider: Boolean = false,
    var selectedPaymentMethod : PaymentMethod? = null,
    var payment_method : String? = null,
    var card : BookingCard? = null,
    var use_credits : Boolean? = null

) : Serializable
{
    // Groups the contact fields under user; the builder always creates one, so a built request has
    // a non-null user even when all three fields are null.
    class SimpleUser : Serializable {
        var email: String? = null
        var name: String? = null
        var phone: String? = null
    }

        // The builder is mutable and can be reused; each createPostBooking call makes a fresh
        // BookingRequest and SimpleUser, but the PaymentMethod and BookingCard objects are passed
        // by reference, not copied.
        class BookingRequestBuilder() {

            var nestedId: Int? = null
            var nestedVenueService: String? = null
            var nestedBeautyProvider: String? = null
            var nestedUserPhone: String? = null
            var nestedUserEmail: String? = null
            var nestedUserName: String? = null
            var nestedStartDate: String? = null
            var nestedVenueServiceDiscount: String? = null
            var nestedMessage: String? = null
            var nestedCoupon: String? = null
            /**
             * Defaults to false to match the data class default, so a request built without
             * setAnyBeautyProvider asks for a specific provider.
             */
            var nestedAnyBeautyProvider: Boolean = false
            var nestedPaymentMethod : PaymentMethod? = null
            var nestedCard : BookingCard? = null
            /**
             * Stays null until setUseCredits is called, so null means the caller never chose, as
             * distinct from an explicit false.
             */
            var nestedUseCredits : Boolean? = null

            fun setId(id: Int?): BookingRequestBuilder {
                this.nestedId = id
                return this
            }

            fun setVenueService(venueService: String?): BookingRequestBuilder {
                this.nestedVenueService = venueService
                return this
            }

            fun setBeautyProvider(beautyProvider: String?): BookingRequestBuilder {
                this.nestedBeautyProvider = beautyProvider
                return this
            }

            fun setUserPhone(userPhone: String?): BookingRequestBuilder {
                this.nestedUserPhone = userPhone
                return this
            }

            fun setUserEmail(userEmail: String?): BookingRequestBuilder {
                this.nestedUserEmail = userEmail
                return this
            }

            fun setUserName(userName: String?): BookingRequestBuilder {
                this.nestedUserName = userName
                return this
            }

            fun setStartDate(startDate: String?): BookingRequestBuilder {
                this.nestedStartDate = startDate
                return this
            }

            fun setVenueServiceDiscount(venueServiceDiscount: String?): BookingRequestBuilder {
                this.nestedVenueServiceDiscount = venueServiceDiscount
                return this
            }

            fun setMessage(message: String?): BookingRequestBuilder {
                this.nestedMessage = message
                return this
            }

            fun setCoupon(coupon: String?): BookingRequestBuilder {
                this.nestedCoupon = coupon
                return this
            }

            fun setAnyBeautyProvider(anyBeautyProvider: Boolean): BookingRequestBuilder {
                this.nestedAnyBeautyProvider = anyBeautyProvider
                return this
            }

            fun setPaymentMethod(paymentMethod: PaymentMethod?) : BookingRequestBuilder {
                this.nestedPaymentMethod = paymentMethod
                return this
            }

            fun setBookingCard(bookingCard: BookingCard?) : BookingRequestBuilder {
                this.nestedCard = bookingCard
                return this
            }

            /**
             * Takes a non-null Boolean, so once credits are set this method cannot put the field
             * back to null.
             */
            fun setUseCredits(useCredits: Boolean) : BookingRequestBuilder {
                this.nestedUseCredits = useCredits
                return this
            }

            /**
             * Copies the stored values field by field; calling it again after more setters gives a
             * new request reflecting the latest values.
             */
            fun createPostBooking(): BookingRequest {
                return BookingRequest().apply {
                    this.id = nestedId
                    this.any_beauty_provider = nestedAnyBeautyProvider
                    this.beauty_provider = nestedBeautyProvider
                    this.coupon = nestedCoupon
                    this.message = nestedMessage
                    this.selectedPaymentMethod = nestedPaymentMethod
                    // The safe calls give null when no payment method was set or its
                    // bookingPaymentMethod is null; otherwise this is the method's string form.
                    this.payment_method = nestedPaymentMethod?.bookingPaymentMethod?.bookingPaymentMethodString
                    this.start_date = nestedStartDate
                    this.user = SimpleUser().apply {
                        this.email = nestedUserEmail
                        this.name = nestedUserName
                        this.phone = nestedUserPhone
                    }
                    this.venue_service = nestedVenueService
                    this.venue_service_discount = nestedVenueServiceDiscount
                    this.card = nestedCard
                    this.use_credits = nestedUseCredits
                }
            }
        }
    }
