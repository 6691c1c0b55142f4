/*
 * Turns the app's tracking calls into named analytics events and hands them to an AnalyticsService
 * of type T. The companion object holds the event names, screen names and property keys. Most
 * overrides build a Properties object from some of those keys and pass it, with ctx, to
 * analyticsService.track; several screen visits go through analyticsService.screen instead, and
 * the user's identity goes through identify and logout. analyticsService is lateinit, so it must
 * be assigned before any of these methods runs. Two helpers feed values into the properties:
 * getVersionCode supplies the version sent with the user profile, and dateFormatBuilder turns Joda
 * DateTime values into unpadded day-month-year strings.
 */
package io.braneren.bepretty_clientes.util.analytics.trackers

import android.content.Context
import android.content.pm.PackageManager
import io.braneren.bepretty_clientes.models.Service
import io.braneren.bepretty_clientes.models.User
import io.braneren.bepretty_clientes.models.Venue
import io.braneren.bepretty_clientes.util.analytics.Properties
import io.braneren.bepretty_clientes.util.analytics.services.AnalyticsService
import org.joda.time.DateTime

/**
 * Because analyticsService is typed as T, a subclass sees it as its own concrete service type. ctx
 * is passed into each service call and into getVersionCode.
 */
abstract class AbstractBePrettyAnalytics<T : AnalyticsService>(val ctx: Context) : BePrettyTracker {

    private val TAG = "AbstractBePrettyTracker"

    /**
     * Must be assigned before the first tracking call. Reading a lateinit property that is still
     * unassigned throws UninitializedPropertyAccessException, so any method here would fail at
     * that point.
     */
    lateinit var analyticsService: T

    companion object {

        /**
         * Event names, passed as the second argument to track. Each one is the name under which
         * the event is recorded.
         */
        @JvmStatic val kStartedApp = "Open App"
        @JvmStatic val kClosedApp = "Close App"
        @JvmStatic val kDidBecomeInactiveApp = "App Become Inactive"
        @JvmStatic val kDidBecomeActiveApp = "App Become Active"
        @JvmStatic val kDidTapLoginButton = "Tap Login Button"
        @JvmStatic val kDidRecoverPassword = "Recover Password"
        @JvmStatic val kDidTapSignupButton = "Tap Signup Button"
        @JvmStatic val kDidLogin = "Login"
        @JvmStatic val kDidLogout = "Logout"
        @JvmStatic val kDidSignup = "Signup"
        @JvmStatic val kDidAddToFavourites = "Add Venue to Favourites"
        @JvmStatic val kDidRemoveFromFavourites = "Remove Venue from Favourites"
        @JvmStatic val kDidSearchVenue = "Search Venue"
        @JvmStatic val kDidSearchService = "Search Service"
        @JvmStatic val kDidSelectCategory = "Select Category"
        @JvmStatic val kDidSelectVenue = "Select Venue"
        @JvmStatic val kDidSelectServicesSection = "Select Services Section"
        @JvmStatic val kDidSelectCommentsSection = "Select Comments Section"
        @JvmStatic val kDidSelectContactSection = "Select Contact Section"
        @JvmStatic val kDidSelectNeighborhood = "Select Neighborhood"
        @JvmStatic val kDidWriteComment = "Rate Service"
        @JvmStatic val kDidSelectService = "Select Service"
        @JvmStatic val kDidPickCalendar = "Pick Calendar"
        @JvmStatic val kDidPickProvider = "Pick Provider"
        @JvmStatic val kDidNavigateDate = "Navigate Date"
        @JvmStatic val kDidPickDate = "Pick Date"
        @JvmStatic val kDidCheckoutService = "Checkout Service"
        @JvmStatic val kDidSuccessfulBooking = "Successful Booking"
        @JvmStatic val kDidShareBooking = "Share Booking"
        @JvmStatic val kDidCancelBooking = "Cancel Booking"
        @JvmStatic val kDidOccuredError = "Validation Error"
        @JvmStatic val kDidUserFirstBooking = "User First Booking"
        @JvmStatic val kDidSelectPaymentMethod = "Select Payment Method"
        @JvmStatic val kDidSelectCreditCard = "Select Credit Card"
        @JvmStatic val kDidSelectNewCreditCard = "Select New Credit Card"
        @JvmStatic val kDidTapConfirmBooking = "Tap Confirm Booking"
        @JvmStatic val kPaymentRejected = "Booking Payment Rejected"
        @JvmStatic val kPaymentFailed = "Booking Payment Attempt Failed"
        @JvmStatic val kReceivedNotification = "Received Notification"
        @JvmStatic val kOpenedNotification = "Opened Notification"
        @JvmStatic val kSelectedCountry = "Select Country"
        @JvmStatic val kDidTapReferralShareButton = "Tap Referral Share Button"
        @JvmStatic val kLocationStatusChanged = "Location Status Changed"

        /**
         * Booking payment outcomes. Each of the four trackDid...WebPayPayment methods sends only
         * the booking id under kKeyBookingId.
         */
        @JvmStatic val kDidFinishWebPayPayment = "WebPay Payment Finished"
        @JvmStatic val kDidNotFinishWebPayPayment = "WebPay Payment Not Finished"
        @JvmStatic val kDidDismissWebPayPayment = "WebPay Payment Dismissed"
        @JvmStatic val kDidNotFoundWebPayPayment = "WebPay Payment Not Found"

        /**
         * Card-form, tokenization, document-type and issuer outcomes. The success events carry no
         * properties. The error events carry either an error message or the two masked card
         * fields.
         */
        @JvmStatic val kMercadoPagoFormValidationSuccess = "Mercado Pago Form Validation Success"
        @JvmStatic val kMercadoPagoFormValidationError = "Mercado Pago Form Validation Error"
        @JvmStatic val kMercadoPagoTokenizationSuccess = "Mercado Pago Tokenization Success"
        @JvmStatic val kMercadoPagoTokenizationError = "Mercado Pago Tokenization Error"
        @JvmStatic val kMercadoPagoGetDocTypesSuccess = "Mercado Pago Get DocTypes Success"
        @JvmStatic val kMercadoPagoGetDocTypesError = "Mercado Pago Get DocTypes Error"
        @JvmStatic val kMercadoPagoGetIssuersSuccess = "Mercado Pago Get Issuers Success"
        @JvmStatic val kMercadoPagoGetIssuersError = "Mercado Pago Get Issuers Error"

        // Screen events
        @JvmStatic val kScreenLogin = "Screen Login"
        /**
         * Screen names. Some are sent through analyticsService.screen and others through track,
         * depending on the method that uses them.
         */
        @JvmStatic val kScreenHome = "Screen Home"
        @JvmStatic val kScreenTimeline = "Screen Timeline"
        @JvmStatic val kScreenUserBookings = "Screen UserBookings"
        @JvmStatic val kScreenUserProfile = "Screen UserProfile"
        @JvmStatic val kScreenFavourites = "Screen Favourites"
        @JvmStatic val kScreenBookingInfo = "Screen Booking Info"
        @JvmStatic val kScreenMapView = "Screen Map View"
        @JvmStatic val kScreenSearch = "Screen Search"
        @JvmStatic val kScreenVenueDetails = "Screen Venue Details"
        @JvmStatic val kScreenBookingService = "Screen Booking Service"
        @JvmStatic val kScreenBookingCheckout = "Screen Booking Checkout"
        @JvmStatic val kScreenReferralDetailst = "Screen Referral Details"


        // keys
        @JvmStatic val kKeyApp = "app"
        /**
         * kKeyApp and this key are read only by peopleSetUser, where they are sent as profile
         * traits rather than event properties.
         */
        @JvmStatic val kKeyBePrettyCountry = "beprettyCountry"
        @JvmStatic val kKeyMethod = "Method"
        @JvmStatic val kKeyEmail = "Email"
        @JvmStatic val kKeyCategoryName = "Category Name"
        @JvmStatic val kKeyCategoryId = "Category Id"
        @JvmStatic val kKeyVenueName = "Venue Name"
        @JvmStatic val kKeyVenueId = "Venue Id"
        @JvmStatic val kKeyServiceName = "Service Name"
        @JvmStatic val kKeyServiceCategoryName = "Service Category Name"
        @JvmStatic val kKeyServiceCategoryId = "Service Category Id"
        @JvmStatic val kKeyServiceId = "Service Id"
        @JvmStatic val kKeyNeighborhoodName = "Neighborhood Name"
        @JvmStatic val kKeyBookingId = "Booking Id"
        @JvmStatic val kKeyProviderId = "Provider Id"
        /**
         * This has the same string as kSearchText further down, "Search Text". Events built with
         * either constant therefore store the query under one property name.
         */
        @JvmStatic val kKeySearchQuery = "Search Text"
        @JvmStatic val kKeyDate = "Date"
        @JvmStatic val kKeySocialNetwork = "Social Network"
        @JvmStatic val kKeyRating = "Rating"
        @JvmStatic val kKeyErrorCode = "Error Code"
        @JvmStatic val kKeyErrorMessage = "Error Message"
        @JvmStatic val kKeyFinalPrice = "Final Price"
        @JvmStatic val kKeyOriginalPrice = "Original Price"
        /**
         * kKeyOrigin, kKeyAndroidApp and kKeyVersion are used only in peopleSetUser.
         * kKeyAndroidApp is sent as the value of kKeyOrigin, not as a key.
         */
        @JvmStatic val kKeyOrigin = "origin"
        @JvmStatic val kKeyAndroidApp = "Android"
        @JvmStatic val kKeyVersion = "version"
        @JvmStatic val kKeyPaymentMethod = "Payment Method"

        /**
         * Used only by trackSelectCountry, where it carries the code passed by the caller.
         */
        @JvmStatic val kKeyCountryCode = "Country Code"

        // Mercado Pago
        @JvmStatic val kKeyMaskedCcNumber = "Masked Credit Card Number"
        /**
         * Holds whatever masked string the caller passes. No masking is done in this class.
         */
        @JvmStatic val kKeyMaskedCcSecurityNumber = "Masked Credit Card Security Number"

        // Notification keys
        @JvmStatic val kNotificationId = "Notification Id"
        /**
         * Notification keys. Both the received and the opened notification events use them.
         */
        @JvmStatic val kNotificationType = "Notification Type"

        // values
        @JvmStatic val kValueEmail = "Email"
        /**
         * Values for the Method key. trackSignup fixes Method to kValueEmail. Login methods pass
         * their own method string instead.
         */
        @JvmStatic val kValueFacebook = "Facebook"
        @JvmStatic val kValueTwitter = "Twitter"

        // USER
        @JvmStatic val kFirstName = "firstName"
        /**
         * Lower-camel profile keys used by peopleSetUser. They differ from the title-case event
         * keys: kEmail is "email", while kKeyEmail is "Email".
         */
        @JvmStatic val kLastName = "lastName"
        @JvmStatic val kEmail = "email"
        @JvmStatic val kPhone = "phone"
        /**
         * Sent as the value of kKeyApp in the identify call.
         */
        @JvmStatic val kAppName = "BePretty Android"

        // PRETTY CREDIT
        @JvmStatic val kScreenPrettyCredits = "Screen Pretty Credits"
        /**
         * Pretty-credit screens. Each is sent through analyticsService.screen with no properties.
         */
        @JvmStatic val kScreenUserInfo = "Screen User Info"
        @JvmStatic val kScreenPrettyCreditsDetail = "Screen Pretty Credits Detail"

        @JvmStatic val kTapSearchServicesPrettyCredits = "Tap Search Services For Pretty Credits"
        /**
         * These four constants and kVenueName repeat the strings of kKeySearchQuery,
         * kKeyServiceId, kKeyServiceName, kKeyVenueId and kKeyVenueName. Coupon and
         * recommended-service events therefore share property names with the booking events.
         */
        @JvmStatic val kSearchText = "Search Text"
        @JvmStatic val kServiceId = "Service Id"
        @JvmStatic val kServiceName = "Service Name"
        @JvmStatic val kVenueId = "Venue Id"
        @JvmStatic val kVenueName = "Venue Name"

        // COUPON
        @JvmStatic val kSearchCoupon = "Search Coupon"
        /**
         * Event names for trackSearchCoupon and trackSelectedRecommendedService.
         */
        @JvmStatic val kSelectRecommendedService = "Select Recommended Service"

        // LOCATION
        @JvmStatic val kLocationStatus = "Location Status"
    }

    //// PUBLIC

    override fun trackAppBecomeActive(country: String?) {
        // Sent through track with no properties. The same holds for the inactive, home and
        // timeline methods below.
        analyticsService.track(ctx, kDidBecomeActiveApp, null)
    }

    override fun trackAppBecomeInactive(country: String?) {
        analyticsService.track(ctx, kDidBecomeInactiveApp, null)
    }

    override fun trackDidEnterHomeScreen() {
        analyticsService.track(ctx, kScreenHome, null)
    }

    override fun trackDidEnterTimelineScreen() {
        analyticsService.track(ctx, kScreenTimeline, null)
    }

    /**
     * Sets a user for the analytics process.
     *
     * @param user The user we set.
     */
    override fun peopleSetUser(user: User?, country: String?) {
        // A null user returns before identify is called, so nothing is sent for it.
        if (user == null) {
            return
        }
        // The user's id, turned into a string, is the identity. Each nullable profile field
        // becomes "" instead of null. The country is lowercased by toLowerCase, so "CL" is sent as
        // "cl", and a null country becomes "". The version comes from getVersionCode.
        analyticsService.identify(ctx, user.id.toString(), Properties()
                .putValue(kFirstName, user.first_name ?: "")
                .putValue(kLastName, user.last_name ?: "")
                .putValue(kEmail, user.email ?: "")
                .putValue(kPhone, user.phone ?: "")
                .putValue(kKeyOrigin, kKeyAndroidApp)
                .putValue(kKeyBePrettyCountry, country?.toLowerCase() ?: "")
                .putValue(kKeyVersion, getVersionCode(ctx))
                .putValue(kKeyApp, kAppName))
    }

    override fun trackLogout(country: String?) {
        // The logout event goes out first, before analyticsService.logout. It is therefore sent
        // ahead of whatever that call resets on the service.
        analyticsService.track(ctx, kDidLogout, null)
        analyticsService.logout(ctx)
    }

    override fun trackDidEnterLoginScreen(country: String?) {
        // Recorded as a screen view, not a track event, with no properties.
        analyticsService.screen(ctx, kScreenLogin, null)
    }

    override fun trackTapLoginButton(country: String?, method: String?) {
        // The method string is stored as given, including null.
        val properties = Properties()
                .putValue(kKeyMethod, method)
        analyticsService.track(ctx, kDidTapLoginButton, properties)
    }

    override fun trackTapSignupButton(country: String?) {
        analyticsService.track(ctx, kDidTapSignupButton, null)
    }

    override fun trackSignup(email: String?) {
        val properties = Properties()
        // Method is always kValueEmail here, so this event records only email signups. The email
        // is stored as passed, including null.
        properties.putValue(kKeyMethod, kValueEmail)
        properties.putValue(kKeyEmail, email)
        analyticsService.track(ctx, kDidSignup, properties)
    }

    override fun trackRecoverPassword(country: String?, email: String?) {
        val properties = Properties()
                .putValue(kKeyEmail, email)
        analyticsService.track(ctx, kDidRecoverPassword, properties)
    }

    override fun trackLogin(country: String?, method: String?, email: String?) {
        val properties = Properties()
        // Unlike trackSignup, Method comes from the caller, so it can be any login method string.
        properties.putValue(kKeyMethod, method)
        properties.putValue(kKeyEmail, email)
        analyticsService.track(ctx, kDidLogin, properties)
    }

    override fun trackCategorySelected(country: String?, categoryId: Int, categoryName: String?) {
        val properties = Properties()
        // categoryId is an Int, so it is stored as a number while categoryName stays a string.
        properties.putValue(kKeyCategoryId, categoryId)
        properties.putValue(kKeyCategoryName, categoryName)
        analyticsService.track(ctx, kDidSelectCategory, properties)
    }

    override fun trackDidEnterSearchScreen() {
        analyticsService.screen(ctx, kScreenSearch, null)
    }

    override fun trackSearch(country: String?, categoryId: Int, categoryName: String?, query: String?) {
        val properties = Properties()
        // A venue search is recorded with its category id, its category name and the raw query
        // text under kKeySearchQuery.
        properties.putValue(kKeyCategoryId, categoryId)
        properties.putValue(kKeyCategoryName, categoryName)
        properties.putValue(kKeySearchQuery, query)
        analyticsService.track(ctx, kDidSearchVenue, properties)
    }

    override fun trackSearchService(venueID: Int, venueName: String?, query: String?) {
        val properties = Properties()
        // A service search inside one venue. It records the venue id and name with the query
        // instead of a category.
        properties.putValue(kKeyVenueId, venueID)
        properties.putValue(kKeyVenueName, venueName)
        properties.putValue(kKeySearchQuery, query)
        analyticsService.track(ctx, kDidSearchService, properties)
    }


    override fun trackMapOpened(categoryId: Int, categoryName: String?) {
        val properties = Properties()
        properties.putValue(kKeyCategoryId, categoryId)
        properties.putValue(kKeyCategoryName, categoryName)
        // The map view is recorded as a screen with the category it was opened for.
        analyticsService.screen(ctx, kScreenMapView, properties)
    }

    override fun trackVenueSelected(country: String?, venueID: Int, venueName: String?) {
        val properties = Properties()
        properties.putValue(kKeyVenueId, venueID)
        properties.putValue(kKeyVenueName, venueName)
        analyticsService.track(ctx, kDidSelectVenue, properties)
    }

    override fun trackDidEnterVenueDetailScreen(venueID: Int, venueName: String?) {
        val properties = Properties()
        properties.putValue(kKeyVenueId, venueID)
        properties.putValue(kKeyVenueName, venueName)
        // Venue details screen view. It carries the same venue id and name properties as
        // trackVenueSelected.
        analyticsService.screen(ctx, kScreenVenueDetails, properties)
    }

    override fun trackServiceSection(venueID: Int, venueName: String?) {
        // trackServiceSection, trackCommentsSection and trackContactSection send the same venue id
        // and name properties. They differ only in the event name.
        val properties = Properties()
        properties.putValue(kKeyVenueId, venueID)
        properties.putValue(kKeyVenueName, venueName)
        analyticsService.track(ctx, kDidSelectServicesSection, properties)
    }

    override fun trackCommentsSection(venueID: Int, venueName: String?) {
        val properties = Properties()
        properties.putValue(kKeyVenueId, venueID)
        properties.putValue(kKeyVenueName, venueName)
        analyticsService.track(ctx, kDidSelectCommentsSection, properties)
    }

    override fun trackContactSection(venueID: Int, venueName: String?) {
        val properties = Properties()
        properties.putValue(kKeyVenueId, venueID)
        properties.putValue(kKeyVenueName, venueName)
        analyticsService.track(ctx, kDidSelectContactSection, properties)
    }

    override fun trackWriteComment(country: String?, venueID: Int, venueName: String?, rating: String?) {
        val properties = Properties()
        properties.putValue(kKeyVenueId, venueID)
        properties.putValue(kKeyVenueName, venueName)
        // rating arrives as a String and is stored as a string, not as a number.
        properties.putValue(kKeyRating, rating)
        analyticsService.track(ctx, kDidWriteComment, properties)
    }

    override fun trackServiceSelected(country: String?, serviceID: Int, serviceName: String?) {
        val properties = Properties()
        properties.putValue(kKeyServiceId, serviceID)
        properties.putValue(kKeyServiceName, serviceName)
        // Service selection records the service id and name only. No venue is attached here.
        analyticsService.track(ctx, kDidSelectService, properties)
    }

    override fun trackNeighborhoodSelected(country: String?, neighborhoodName: String?) {
        val properties = Properties()
        properties.putValue(kKeyNeighborhoodName, neighborhoodName)
        analyticsService.track(ctx, kDidSelectNeighborhood, properties)
    }

    override fun trackDidEnterBookingServiceScreen(country: String?, serviceID: Int, serviceName: String?) {
        val properties = Properties()
        properties.putValue(kKeyServiceId, serviceID)
        properties.putValue(kKeyServiceName, serviceName)
        // Booking-service screen view. It carries the same service properties as
        // trackServiceSelected.
        analyticsService.screen(ctx, kScreenBookingService, properties)
    }

    override fun trackPickCalendar(country: String?, serviceID: Int, serviceName: String?) {
        val properties = Properties()
        properties.putValue(kKeyServiceId, serviceID)
        properties.putValue(kKeyServiceName, serviceName)
        analyticsService.track(ctx, kDidPickCalendar, properties)
    }

    override fun trackCheckoutService(country: String?, serviceID: Int, serviceName: String?) {
        val properties = Properties()
        properties.putValue(kKeyServiceId, serviceID)
        properties.putValue(kKeyServiceName, serviceName)
        analyticsService.track(ctx, kDidCheckoutService, properties)
    }

    override fun trackSelectPaymentMethod(country: String?, venueID: Int, venueName: String?, serviceID: Int, serviceName: String?, paymentMethod: String?) {
        // Records venue, service and chosen payment method. trackTapConfirmBooking below builds
        // the same five properties under a different event name.
        val properties = Properties()
        properties.putValue(kKeyVenueId, venueID)
        properties.putValue(kKeyVenueName, venueName)
        properties.putValue(kKeyServiceId, serviceID)
        properties.putValue(kKeyServiceName, serviceName)
        properties.putValue(kKeyPaymentMethod, paymentMethod)
        analyticsService.track(ctx, kDidSelectPaymentMethod, properties)
    }

    override fun trackSelectNewCreditCard(country: String?) {
        // Both credit-card selection events carry no properties.
        analyticsService.track(ctx, kDidSelectNewCreditCard, null)
    }

    override fun trackSelectCreditCard(country: String?) {
        analyticsService.track(ctx, kDidSelectCreditCard, null)
    }

    override fun trackTapConfirmBooking(country: String?, venueID: Int, venueName: String?, serviceID: Int, serviceName: String?, paymentMethod: String?) {
        val properties = Properties()
        properties.putValue(kKeyVenueId, venueID)
        properties.putValue(kKeyVenueName, venueName)
        properties.putValue(kKeyServiceId, serviceID)
        properties.putValue(kKeyServiceName, serviceName)
        properties.putValue(kKeyPaymentMethod, paymentMethod)
        analyticsService.track(ctx, kDidTapConfirmBooking, properties)
    }

    override fun trackSuccessfulBooking(country: String?, venueID: Int, venueName: String?,
                                        serviceID: Int, serviceName: String?,
                                        finalPrice: Double, originalPrice: Double,
                                        categoryName: String?, categoryId: Int,
                                        paymentMethod: String?) {
        // Both prices arrive as Double and are stored as given. A discount shows only as a
        // difference between kKeyFinalPrice and kKeyOriginalPrice. The category goes under the
        // service-category keys, not under kKeyCategoryId or kKeyCategoryName.
        val properties = Properties()
        properties.putValue(kKeyVenueId, venueID)
        properties.putValue(kKeyVenueName, venueName)
        properties.putValue(kKeyServiceId, serviceID)
        properties.putValue(kKeyServiceName, serviceName)
        properties.putValue(kKeyFinalPrice, finalPrice)
        properties.putValue(kKeyOriginalPrice, originalPrice)
        properties.putValue(kKeyServiceCategoryName, categoryName)
        properties.putValue(kKeyServiceCategoryId, categoryId)
        properties.putValue(kKeyPaymentMethod, paymentMethod)
        analyticsService.track(ctx, kDidSuccessfulBooking, properties)
    }

    /**
     * Same nine properties as trackSuccessfulBooking, but categoryId is a Double here. It is
     * therefore stored with a fractional part, for example 3.0.
     */
    override fun trackUserFirstlBooking(country: String?, venueID: Int, venueName: String?, serviceID: Int, serviceName: String?, finalPrice: Double, originalPrice: Double, categoryName: String?, categoryId: Double, paymentMethod: String?) {
        val properties = Properties()
        properties.putValue(kKeyVenueId, venueID)
        properties.putValue(kKeyVenueName, venueName)
        properties.putValue(kKeyServiceId, serviceID)
        properties.putValue(kKeyServiceName, serviceName)
        properties.putValue(kKeyFinalPrice, finalPrice)
        properties.putValue(kKeyOriginalPrice, originalPrice)
        properties.putValue(kKeyServiceCategoryName, categoryName)
        properties.putValue(kKeyServiceCategoryId, categoryId)
        properties.putValue(kKeyPaymentMethod, paymentMethod)
        analyticsService.track(ctx, kDidUserFirstBooking, properties)
    }

    override fun trackPickProvider(country: String?, providerId: Double, venueId: Double, venueName: String?) {
        // Maps the numeric provider id to a label. A positive id becomes its Double text, so 12.0
        // gives "12.0". Exactly -1.0 gives "Sin Preferencia". Zero, any other negative value and
        // NaN all fall through to "Sin profesional".
        var mProviderName = ""
        if (providerId > 0.0) {
            mProviderName += "$providerId"
        } else if (providerId == -1.0) {
            mProviderName = "Sin Preferencia"
        } else {
            mProviderName = "Sin profesional"
        }
        val properties = Properties()
        properties.putValue(kKeyProviderId, mProviderName)
        // venueId is a Double, so an id of 5 is stored as 5.0.
        properties.putValue(kKeyVenueId, venueId)
        properties.putValue(kKeyVenueName, venueName)

        analyticsService.track(ctx, kDidPickProvider, properties)
    }

    override fun trackNavigateDate(country: String?, date: DateTime, providerId: Double, venueId: Double, venueName: String?) {
        // Same provider mapping as trackPickProvider, except that -1.0 gives "Sin preferencia"
        // with a lowercase p. A positive id such as 7.0 becomes "7.0".
        var mProviderName = ""
        if (providerId > 0.0) {
            mProviderName += "$providerId"
        } else if (providerId == -1.0) {
            mProviderName = "Sin preferencia"
        } else {
            mProviderName = "Sin profesional"
        }
        // Passes false, so the date has no time part, for example "7-3-" followed by the year.
        val mBookingDate = dateFormatBuilder(date, false)
        val properties = Properties()
        properties.putValue(kKeyDate, mBookingDate)
        properties.putValue(kKeyProviderId, mProviderName)
        properties.putValue(kKeyVenueId, venueId)
        properties.putValue(kKeyVenueName, venueName)
        analyticsService.track(ctx, kDidNavigateDate, properties)
    }

    override fun trackPickDate(country: String?, serviceID: Int, serviceName: String?, date: DateTime) {
        // Passes true, so the picked slot's hour and minute follow a "T", for example "...T9:5"
        // for 09:05.
        val mBookingDate = dateFormatBuilder(date, true)
        val properties = Properties()
        properties.putValue(kKeyServiceId, serviceID)
        properties.putValue(kKeyDate, mBookingDate)
        properties.putValue(kKeyServiceName, serviceName)
        analyticsService.track(ctx, kDidPickDate, properties)
    }

    override fun trackDidEnterBookingCheckoutScreen(serviceID: Int, serviceName: String?) {
        val properties = Properties()
        properties.putValue(kKeyServiceId, serviceID)
        properties.putValue(kKeyServiceName, serviceName)
        analyticsService.screen(ctx, kScreenBookingCheckout, properties)
    }

    override fun trackDidEnterFavouritesScreen() {
        analyticsService.screen(ctx, kScreenFavourites, null)
    }

    override fun trackDidEnterUserBookingsScreen() {
        analyticsService.screen(ctx, kScreenUserBookings, null)
    }

    override fun trackDidEnterBookingInfoScreen(bookingID: Int) {
        val properties = Properties()
        // The booking id is an Int here, while trackCancelBooking takes it as a String. Both use
        // kKeyBookingId.
        properties.putValue(kKeyBookingId, bookingID)
        analyticsService.screen(ctx, kScreenBookingInfo, properties)
    }

    override fun trackCancelBooking(bookingID: String?) {
        val properties = Properties()
        // Stored as given, including null.
        properties.putValue(kKeyBookingId, bookingID)
        analyticsService.track(ctx, kDidCancelBooking, properties)

    }

    override fun trackShareBooking(country: String?, socialNetwork: String?) {
        val properties = Properties()
        // The social network name is stored as passed.
        properties.putValue(kKeySocialNetwork, socialNetwork)
        analyticsService.track(ctx, kDidShareBooking, properties)
    }

    override fun trackAddVenueToFavourites(country: String?, venueUrl: String) {
        val properties = Properties()
        // the venue id is the last non-empty path segment of the url
        val id = venueUrl.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // With a trailing slash, "venues/42/" splits to ["venues","42",""]. The trailing empty
        // segment is dropped, so "42" is sent as a string. An empty venueUrl leaves no elements,
        // so this index lookup throws.
        properties.putValue(kKeyVenueId, id[id.size - 1])
        analyticsService.track(ctx, kDidAddToFavourites, properties)
    }

    override fun trackRemoveFromFavourites(country: String?, venueID: String?) {
        val properties = Properties()
        // Unlike the add method, this takes the venue id directly as a string. No parsing is done.
        properties.putValue(kKeyVenueId, venueID)
        analyticsService.track(ctx, kDidRemoveFromFavourites, properties)
    }

    override fun trackBadRequestError(country: String?, errorCode: String?, errorMessage: String?) {
        val properties = Properties()
        // Both error fields are stored as strings, so numeric codes must be turned into strings by
        // the caller.
        properties.putValue(kKeyErrorCode, errorCode)
        properties.putValue(kKeyErrorMessage, errorMessage)
        analyticsService.track(ctx, kDidOccuredError, properties)
    }

    override fun trackDidEnterUserProfileScreen(country: String?) {
        analyticsService.screen(ctx, kScreenUserProfile, null)
    }

    override fun trackPaymentRejected(service: Service, venue: Venue, errorMsg: String?) {
        val properties = Properties()
        // Service id and name, venue id and name, and the error message are added to properties
        // before tracking. trackPaymentFailed builds the same set under kPaymentFailed.
        properties.putValue(kKeyServiceId, service.id)
                .putValue(kKeyServiceName, service.name)
                .putValue(kKeyVenueId, venue.id)
                .putValue(kKeyVenueName, venue.name)
                .putValue(kKeyErrorMessage, errorMsg)

        analyticsService.track(ctx, kPaymentRejected, properties)
    }

    override fun trackPaymentFailed(service: Service, venue: Venue, errorMsg: String?) {
        val properties = Properties()
        properties.putValue(kKeyServiceId, service.id)
                .putValue(kKeyServiceName, service.name)
                .putValue(kKeyVenueId, venue.id)
                .putValue(kKeyVenueName, venue.name)
                .putValue(kKeyErrorMessage, errorMsg)
                .putValue(kKeyErrorMessage, errorMsg)
        analyticsService.track(ctx, kPaymentFailed, properties)
    }

    override fun trackOpenApp() {
        // Open and close events carry no properties. Calling them in pairs is up to the caller.
        analyticsService.track(ctx, kStartedApp, null)
    }

    override fun trackCloseApp() {
        analyticsService.track(ctx, kClosedApp, null)
    }

    override fun trackReceivedNotification(notificationId: String, notificationType: String?) {
        val properties = Properties()
        // notificationId is non-null here. notificationType may be null, while
        // trackOpenedNotification requires both values.
        properties.putValue(kNotificationId, notificationId)
        properties.putValue(kNotificationType, notificationType)
        analyticsService.track(ctx, kReceivedNotification, properties)
    }

    override fun trackOpenedNotification(notificationId: String, notificationType: String) {
        val properties = Properties()
        properties.putValue(kNotificationId, notificationId)
        properties.putValue(kNotificationType, notificationType)
        analyticsService.track(ctx, kOpenedNotification, properties)
    }

    override fun trackSelectCountry(countryCode: String) {
        val properties = Properties()
        // The country code is sent exactly as given. Unlike peopleSetUser, it is not lowercased.
        properties.putValue(kKeyCountryCode, countryCode)
        analyticsService.track(ctx, kSelectedCountry, properties)
    }

    override fun trackDidEnterPrettyCreditsScreen() {
        analyticsService.screen(ctx, kScreenPrettyCredits, null)
    }

    override fun trackDidUserProfileInfoScreen() {
        analyticsService.screen(ctx, kScreenUserInfo, null)
    }

    override fun trackDidEnterPrettyCreditDetailScreen() {
        analyticsService.screen(ctx, kScreenPrettyCreditsDetail, null)
    }

    override fun trackPressSearchServicesForPrettyCredit() {
        analyticsService.track(ctx, kTapSearchServicesPrettyCredits, null)
    }

    override fun trackSearchCoupon(coupon: String?, service: Service?, venue: Venue?) {

        // A null service or venue does not skip the event. Their id and name are passed as null
        // values. The coupon text goes under kSearchText, which is the same property name as
        // kKeySearchQuery.
        val properties = Properties()
                .putValue(kSearchText, coupon)
                .putValue(kServiceId, service?.id)
                .putValue(kServiceName, service?.name)
                .putValue(kVenueId, venue?.id)
                .putValue(kVenueName, venue?.name)

        analyticsService.track(ctx, kSearchCoupon, properties)
    }

    override fun trackSelectedRecommendedService(service: Service?) {

        // A null service still sends the event, with null id and name.
        val properties = Properties()
                .putValue(kServiceId, service?.id)
                .putValue(kServiceName, service?.name)

        analyticsService.track(ctx, kSelectRecommendedService, properties)
    }

    override fun trackPressKeepBooking() {
        // The event name is a literal here, not a companion constant. Changing the constants
        // leaves this name as it is.
        analyticsService.track(ctx, "Tap Keep Booking", null)
    }

    override fun trackPressReferralShareButton() {
        analyticsService.track(ctx, kDidTapReferralShareButton, null)
    }

    override fun trackDidEnterReferralDetailScreen() {
        analyticsService.track(ctx, kScreenReferralDetailst, null)
    }

    override fun trackOnLocationStatusChanged(status: String) {
        // The status string is stored under kLocationStatus. The event name is
        // kLocationStatusChanged.
        val properties = Properties()
                .putValue(kLocationStatus, status)

        analyticsService.track(ctx, kLocationStatusChanged, properties)
    }

    override fun trackDidFinishWebPayPayment(bookingId: Int?) {
        val properties = Properties()

        // bookingId is nullable, and null is passed to putValue as is. The same holds for the
        // three payment methods below.
        properties.putValue(kKeyBookingId, bookingId)

        analyticsService.track(ctx, kDidFinishWebPayPayment, properties)
    }

    override fun trackDidNotFinishWebPayPayment(bookingId: Int?) {
        val properties = Properties()

        properties.putValue(kKeyBookingId, bookingId)

        analyticsService.track(ctx, kDidNotFinishWebPayPayment, properties)
    }

    override fun trackDidDismissWebPayPayment(bookingId: Int?) {
        val properties = Properties()

        properties.putValue(kKeyBookingId, bookingId)

        analyticsService.track(ctx, kDidDismissWebPayPayment, properties)
    }

    override fun trackDidNotFoundWebPayPayment(bookingId: Int?) {
        val properties = Properties()

        properties.putValue(kKeyBookingId, bookingId)

        analyticsService.track(ctx, kDidNotFoundWebPayPayment, properties)
    }

    override fun trackMercadoPagoFormValidationSuccess() {
        analyticsService.track(ctx, kMercadoPagoFormValidationSuccess, null)
    }

    override fun trackMercadoPagoFormValidationError(maskedCcNumber: String, maskedCcSecurityNumber: String) {
        // Sends the two strings exactly as received. The caller is responsible for their being
        // masked.
        val properties = Properties()
                .putValue(kKeyMaskedCcNumber, maskedCcNumber)
                .putValue(kKeyMaskedCcSecurityNumber, maskedCcSecurityNumber)
        analyticsService.track(ctx, kMercadoPagoFormValidationError, properties)
    }

    override fun trackMercadoPagoTokenizationSuccess() {
        analyticsService.track(ctx, kMercadoPagoTokenizationSuccess, null)
    }

    override fun trackMercadoPagoTokenizationError(errorMessage: String?) {
        // The error message may be null. The same pattern is used for the document-type and issuer
        // errors below.
        val properties = Properties()
                .putValue(kKeyErrorMessage, errorMessage)
        analyticsService.track(ctx, kMercadoPagoTokenizationError, properties)
    }

    override fun trackMercadoPagoGetDocTypesSuccess() {
        analyticsService.track(ctx, kMercadoPagoGetDocTypesSuccess, null)
    }

    override fun trackMercadoPagoGetDocTypesError(errorMessage: String?) {
        val properties = Properties()
                .putValue(kKeyErrorMessage, errorMessage)
        analyticsService.track(ctx, kMercadoPagoGetDocTypesError, properties)
    }

    override fun trackMercadoPagoGetIssuersSuccess() {
        analyticsService.track(ctx, kMercadoPagoGetIssuersSuccess, null)
    }

    override fun trackMercadoPagoGetIssuersError(errorMessage: String?) {
        val properties = Properties()
                .putValue(kKeyErrorMessage, errorMessage)
        analyticsService.track(ctx, kMercadoPagoGetIssuersError, properties)
    }


    /**
     * Reads versionName from this app's PackageInfo, despite the method name. If the package
     * manager throws NameNotFoundException, it prints the stack trace and returns "". The result
     * is sent as a profile trait in peopleSetUser.
     */
    protected fun getVersionCode(context: Context): String {
        var versionName = ""
        try {
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    /**
     * Builds the date from raw Int fields without zero padding. Joda's monthOfYear is 1-based, so
     * March is 3.
     */
    private fun dateFormatBuilder(date: DateTime, includeTime: Boolean): String {
        // Day 7 of month 3 gives "7-3-" followed by the year.
        val mBookingDate = "" + date.dayOfMonth + "-" + date.monthOfYear + "-" + date.year
        return if (includeTime) {
            // Time is appended as hour and minute with no padding, so 14:00 becomes "T14:0" and
            // 09:05 becomes "T9:5". Seconds and time zone are never included.
            mBookingDate + "T" + date.hourOfDay + ":" + date.minuteOfHour
        } else mBookingDate
    }
}
