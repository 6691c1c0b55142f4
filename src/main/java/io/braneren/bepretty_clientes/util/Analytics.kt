/*
 * Sends every analytics event to a fixed set of trackers through one shared object. Analytics
 * implements BePrettyTracker itself, so callers hold a single tracker. Each override logs its own
 * name under TAG, then calls the same method with the same arguments on every entry of trackers,
 * in list order. The list is filled once, in the init block, with four trackers built from the
 * Context given to the first getInstance(ctx) call, and the companion object keeps that one
 * instance. getInstance(ctx) must run before the no-argument getInstance(), which otherwise
 * throws.
 */
package io.braneren.bepretty_clientes.util

import android.content.Context
import android.util.Log
import io.braneren.bepretty_clientes.models.Service
import io.braneren.bepretty_clientes.models.User
import io.braneren.bepretty_clientes.models.Venue
import io.braneren.bepretty_clientes.util.analytics.trackers.AmplitudeAnalytics
import io.braneren.bepretty_clientes.util.analytics.trackers.BePrettyTracker
import io.braneren.bepretty_clientes.util.analytics.trackers.CleverTapAnalytics
import io.braneren.bepretty_clientes.util.analytics.trackers.CustomerIOAnalytics
import io.braneren.bepretty_clientes.util.analytics.trackers.FirebaseAnalytics
import org.joda.time.DateTime

/**
 * The constructor is private, so an instance can only be made by the companion's getInstance(ctx).
 * Every instance method here repeats the same two steps: a debug log line, then a loop that
 * forwards the call unchanged. No method returns a value or combines results from the trackers.
 */
class Analytics private constructor(ctx: Context) : BePrettyTracker {

    /**
     * Log tag for the debug line that every override writes before forwarding. The log lines let
     * the order of events be followed in logcat even when no tracker records anything.
     */
    val TAG = "ANALYTICS"

    /**
     * The order of entries is the order in which trackers receive each event. The list is public
     * and mutable, so a tracker added or removed later changes which trackers get every event
     * after that point. Events sent earlier are not replayed.
     */
    var trackers = mutableListOf<BePrettyTracker>()

    fun init(context: Context) {

    }

    /**
     * Runs once, inside the private constructor, with the constructor's ctx. The four trackers are
     * added in a fixed order: CustomerIOAnalytics, CleverTapAnalytics, AmplitudeAnalytics,
     * FirebaseAnalytics. Every event reaches them in that order. Building them here means no
     * tracker can be used before the instance exists.
     */
    init {
        trackers.add(CustomerIOAnalytics(ctx))
        trackers.add(CleverTapAnalytics(ctx))
        trackers.add(AmplitudeAnalytics(ctx))
        trackers.add(FirebaseAnalytics(ctx))
    }

    companion object {

        /**
         * Holds the single instance. It stays null until the first getInstance(ctx) call and is
         * never reset in this class.
         */
        private var analytics: Analytics? = null

        /**
         * Creates the instance on first use and returns the same one afterwards. Only the first
         * ctx is used. For example, a first call with an Activity builds all four trackers with
         * that Activity; a later call with another Context gets back the same object, whose
         * trackers still hold the first Context.
         */
        @JvmStatic
        fun getInstance(ctx: Context): Analytics {
            if (analytics == null) {
                analytics = Analytics(ctx)
            }
            // The !! holds here because the field was set either in the branch above or by an
            // earlier call.
            return analytics!!
        }

        /**
         * Precondition: getInstance(ctx) must already have run. If it has not, analytics is still
         * null and the !! below throws a NullPointerException instead of creating an instance.
         */
        @JvmStatic
        fun getInstance(): Analytics {
            return analytics!!
        }
    }

    /**
     * Shows the pattern all the overrides share. A call trackAppBecomeActive("AR") writes one
     * debug line, then makes four calls of trackAppBecomeActive("AR"), one per tracker, in list
     * order. A null country is forwarded as null, because no method here checks or changes its
     * arguments.
     */
    override fun trackAppBecomeActive(country: String?) {
        Log.d(TAG, "trackAppBecomeActive()")
        // There is no try/catch around the loop. If one tracker throws, the exception leaves this
        // method and the trackers after it in the list do not get this event. The same holds for
        // every loop below.
        for (tracker in trackers) {
           tracker.trackAppBecomeActive(country)
        }
    }

    override fun trackAppBecomeInactive(country: String?) {
        Log.d(TAG, "trackAppBecomeInactive()")
        for (tracker in trackers) {
            tracker.trackAppBecomeInactive(country)
        }
    }

    override fun trackDidEnterHomeScreen() {
        Log.d(TAG, "trackDidEnterHomeScreen()")
        for (tracker in trackers) {
            tracker.trackDidEnterHomeScreen()
        }
    }

    override fun trackDidEnterTimelineScreen() {
        Log.d(TAG, "trackDidEnterTimelineScreen()")
        for (tracker in trackers) {
            tracker.trackDidEnterTimelineScreen()
        }
    }

    /**
     * The same User reference goes to every tracker. If one tracker changes the object, the
     * trackers after it see the change.
     */
    override fun peopleSetUser(user: User, country: String?) {
        Log.d(TAG, "peopleSetUser()")
        for (tracker in trackers) {
            tracker.peopleSetUser(user, country)
        }
    }

    override fun trackLogout(country: String?) {
        Log.d(TAG, "trackLogout()")
        for (tracker in trackers) {
            tracker.trackLogout(country)
        }
    }

    override fun trackDidEnterLoginScreen(country: String?) {
        Log.d(TAG, "trackDidEnterLoginScreen()")
        for (tracker in trackers) {
            tracker.trackDidEnterLoginScreen(country)
        }
    }

    /**
     * method is passed through unchanged. This class does not check or map it, so any value the
     * caller supplies reaches all trackers.
     */
    override fun trackTapLoginButton(country: String?, method: String?) {
        Log.d(TAG, "trackTapLoginButton()")
        for (tracker in trackers) {
            tracker.trackTapLoginButton(country, method)
        }
    }

    override fun trackTapSignupButton(country: String?) {
        Log.d(TAG, "trackTapSignupButton()")
        for (tracker in trackers) {
            tracker.trackTapSignupButton(country)
        }
    }

    /**
     * This event has no country parameter. Only the email is forwarded.
     */
    override fun trackSignup(email: String?) {
        Log.d(TAG, "trackSignup()")
        for (tracker in trackers) {
            tracker.trackSignup(email)
        }
    }

    override fun trackRecoverPassword(country: String?, email: String?) {
        Log.d(TAG, "trackRecoverPassword()")
        for (tracker in trackers) {
            tracker.trackRecoverPassword(country, email)
        }
    }

    /**
     * The arguments go to each tracker in the same order as they appear here: country, method,
     * email.
     */
    override fun trackLogin(country: String?, method: String?, email: String?) {
        Log.d(TAG, "trackLogin()")
        for (tracker in trackers) {
            tracker.trackLogin(country, method, email)
        }
    }

    /**
     * categoryId is a plain Int and is forwarded as given. No range or sentinel value is handled
     * in this class.
     */
    override fun trackCategorySelected(country: String?, categoryId: Int, categoryName: String?) {
        Log.d(TAG, "trackCategorySelected()")
        for (tracker in trackers) {
            tracker.trackCategorySelected(country, categoryId, categoryName)
        }
    }

    override fun trackDidEnterSearchScreen() {
        Log.d(TAG, "trackDidEnterSearchScreen()")
        for (tracker in trackers) {
            tracker.trackDidEnterSearchScreen()
        }
    }

    /**
     * The query string is forwarded as typed by the caller. No trimming or empty check happens
     * here, so an empty query still produces an event for every tracker.
     */
    override fun trackSearch(country: String?, categoryId: Int, categoryName: String?, query: String?) {
        Log.d(TAG, "trackSearch()")
        for (tracker in trackers) {
            tracker.trackSearch(country, categoryId, categoryName, query)
        }
    }

    /**
     * Unlike trackSearch, this event has venue fields and no country or category.
     */
    override fun trackSearchService(venueID: Int, venueName: String?, query: String?) {
        Log.d(TAG, "trackSearchService()")
        for (tracker in trackers) {
            tracker.trackSearchService(venueID, venueName, query)
        }
    }

    override fun trackMapOpened(categoryId: Int, categoryName: String?) {
        Log.d(TAG, "trackMapOpened()")
        for (tracker in trackers) {
            tracker.trackMapOpened(categoryId, categoryName)
        }
    }

    override fun trackVenueSelected(country: String?, venueID: Int, venueName: String?) {
        Log.d(TAG, "trackVenueSelected()")
        for (tracker in trackers) {
            tracker.trackVenueSelected(country, venueID, venueName)
        }
    }

    override fun trackDidEnterVenueDetailScreen(venueID: Int, venueName: String?) {
        Log.d(TAG, "trackDidEnterVenueDetailScreen()")
        for (tracker in trackers) {
            tracker.trackDidEnterVenueDetailScreen(venueID, venueName)
        }
    }

    override fun trackServiceSection(venueID: Int, venueName: String?) {
        Log.d(TAG, "trackServiceSection()")
        for (tracker in trackers) {
            tracker.trackServiceSection(venueID, venueName)
        }
    }

    override fun trackCommentsSection(venueID: Int, venueName: String?) {
        Log.d(TAG, "trackCommentsSection()")
        for (tracker in trackers) {
            tracker.trackCommentsSection(venueID, venueName)
        }
    }

    override fun trackContactSection(venueID: Int, venueName: String?) {
        Log.d(TAG, "trackContactSection()")
        for (tracker in trackers) {
            tracker.trackContactSection(venueID, venueName)
        }
    }

    /**
     * rating is a nullable String rather than a number. It reaches the trackers without parsing.
     */
    override fun trackWriteComment(country: String?, venueID: Int, venueName: String?, rating: String?) {
        Log.d(TAG, "trackWriteComment()")
        for (tracker in trackers) {
            tracker.trackWriteComment(country, venueID, venueName, rating)
        }
    }

    override fun trackServiceSelected(country: String?, serviceID: Int, serviceName: String?) {
        Log.d(TAG, "trackServiceSelected()")
        for (tracker in trackers) {
            tracker.trackServiceSelected(country, serviceID, serviceName)
        }
    }

    override fun trackNeighborhoodSelected(country: String?, neighborhoodName: String?) {
        Log.d(TAG, "trackNeighborhoodSelected()")
        for (tracker in trackers) {
            tracker.trackNeighborhoodSelected(country, neighborhoodName)
        }
    }

    /**
     * The signature is split across two lines, but forwarding is the same as in the other
     * overrides.
     */
    override fun trackDidEnterBookingServiceScreen(country: String?, serviceID: Int,
        serviceName: String?) {
        Log.d(TAG, "trackDidEnterBookingServiceScreen()")
        for (tracker in trackers) {
            tracker.trackDidEnterBookingServiceScreen(country, serviceID, serviceName)
        }
    }

    override fun trackPickCalendar(country: String?, serviceID: Int, serviceName: String?) {
        Log.d(TAG, "trackPickCalendar()")
        for (tracker in trackers) {
            tracker.trackPickCalendar(country, serviceID, serviceName)
        }
    }

    override fun trackCheckoutService(country: String?, serviceID: Int, serviceName: String?) {
        Log.d(TAG, "trackCheckoutService()")
        for (tracker in trackers) {
            tracker.trackCheckoutService(country, serviceID, serviceName)
        }
    }

    /**
     * Six arguments are forwarded in signature order. Because several share a type (two Ints and
     * four Strings), swapping two of them in a caller would not be caught by the compiler.
     */
    override fun trackSelectPaymentMethod(country: String?, venueID: Int, venueName: String?,
        serviceID: Int, serviceName: String?, paymentMethod: String?) {
        Log.d(TAG, "trackSelectPaymentMethod()")
        for (tracker in trackers) {
            tracker.trackSelectPaymentMethod(country, venueID, venueName, serviceID, serviceName, paymentMethod)
        }
    }

    override fun trackSelectNewCreditCard(country: String?) {
        Log.d(TAG, "trackSelectNewCreditCard()")
        for (tracker in trackers) {
            tracker.trackSelectNewCreditCard(country)
        }
    }

    override fun trackSelectCreditCard(country: String?) {
        Log.d(TAG, "trackSelectCreditCard()")
        for (tracker in trackers) {
            tracker.trackSelectCreditCard(country)
        }
    }

    /**
     * This method has the same parameter list as trackSelectPaymentMethod. Only the method called
     * on the trackers differs.
     */
    override fun trackTapConfirmBooking(country: String?, venueID: Int, venueName: String?,
        serviceID: Int, serviceName: String?, paymentMethod: String?) {
        Log.d(TAG, "trackTapConfirmBooking()")
        for (tracker in trackers) {
            tracker.trackTapConfirmBooking(country, venueID, venueName, serviceID, serviceName, paymentMethod)
        }
    }

    /**
     * finalPrice and originalPrice are forwarded as separate Doubles. No discount or difference is
     * worked out here. For example, 80.0 and 100.0 reach each tracker as those two values.
     */
    override fun trackSuccessfulBooking(country: String?, venueID: Int, venueName: String?,
        serviceID: Int, serviceName: String?, finalPrice: Double, originalPrice: Double,
        categoryName: String?, categoryId: Int, paymentMethod: String?) {
        Log.d(TAG, "trackSuccessfulBooking()")
        for (tracker in trackers) {
            tracker.trackSuccessfulBooking(country, venueID, venueName, serviceID, serviceName, finalPrice, originalPrice, categoryName, categoryId, paymentMethod)
        }
    }

    /**
     * Here categoryId is a Double, while trackSuccessfulBooking takes an Int. The value is passed
     * on with no conversion, so each tracker receives the type this signature declares.
     */
    override fun trackUserFirstlBooking(country: String?, venueID: Int, venueName: String?,
        serviceID: Int, serviceName: String?, finalPrice: Double, originalPrice: Double,
        categoryName: String?, categoryId: Double, paymentMethod: String?) {
        Log.d(TAG, "trackUserFirstlBooking()")
        for (tracker in trackers) {
            tracker.trackUserFirstlBooking(country, venueID, venueName, serviceID, serviceName, finalPrice, originalPrice, categoryName, categoryId, paymentMethod)
        }
    }

    /**
     * providerId and venueId are Doubles in this event, while other venue events use Int IDs. They
     * are forwarded without conversion.
     */
    override fun trackPickProvider(country: String?, providerId: Double, venueId: Double, venueName: String?) {
        Log.d(TAG, "trackPickProvider()")
        for (tracker in trackers) {
            tracker.trackPickProvider(country, providerId, venueId, venueName)
        }
    }

    /**
     * The same Joda DateTime instance goes to every tracker. Joda DateTime is immutable, so one
     * tracker cannot change the date another tracker sees.
     */
    override fun trackNavigateDate(country: String?, date: DateTime, providerId: Double, venueId: Double, venueName: String?) {
        Log.d(TAG, "trackNavigateDate()")
        for (tracker in trackers) {
            tracker.trackNavigateDate(country, date, providerId, venueId, venueName)
        }
    }

    /**
     * The date is forwarded together with the service fields, and no country-based formatting is
     * applied here.
     */
    override fun trackPickDate(country: String?, serviceID: Int, serviceName: String?, date: DateTime) {
        Log.d(TAG, "trackPickDate()")
        for (tracker in trackers) {
            tracker.trackPickDate(country, serviceID, serviceName, date)
        }
    }

    override fun trackDidEnterBookingCheckoutScreen(serviceID: Int, serviceName: String?) {
        Log.d(TAG, "trackDidEnterBookingCheckoutScreen()")
        for (tracker in trackers) {
            tracker.trackDidEnterBookingCheckoutScreen(serviceID, serviceName)
        }
    }

    override fun trackDidEnterFavouritesScreen() {
        Log.d(TAG, "trackDidEnterFavouritesScreen()")
        for (tracker in trackers) {
            tracker.trackDidEnterFavouritesScreen()
        }
    }

    override fun trackDidEnterUserBookingsScreen() {
        Log.d(TAG, "trackDidEnterUserBookingsScreen()")
        for (tracker in trackers) {
            tracker.trackDidEnterUserBookingsScreen()
        }
    }

    /**
     * bookingID is an Int here, while trackCancelBooking takes it as a nullable String. Each value
     * is forwarded in the type its own signature declares.
     */
    override fun trackDidEnterBookingInfoScreen(bookingID: Int) {
        Log.d(TAG, "trackDidEnterBookingInfoScreen()")
        for (tracker in trackers) {
            tracker.trackDidEnterBookingInfoScreen(bookingID)
        }
    }

    override fun trackCancelBooking(bookingID: String?) {
        Log.d(TAG, "trackCancelBooking()")
        for (tracker in trackers) {
            tracker.trackCancelBooking(bookingID)
        }
    }

    override fun trackShareBooking(country: String?, socialNetwork: String?) {
        Log.d(TAG, "trackShareBooking()")
        for (tracker in trackers) {
            tracker.trackShareBooking(country, socialNetwork)
        }
    }

    override fun trackAddVenueToFavourites(country: String?, venueUrl: String?) {
        Log.d(TAG, "trackAddVenueToFavourites()")
        for (tracker in trackers) {
            tracker.trackAddVenueToFavourites(country, venueUrl)
        }
    }

    /**
     * venueID is a nullable String in this event, unlike the Int venue IDs elsewhere, and it is
     * forwarded as given.
     */
    override fun trackRemoveFromFavourites(country: String?, venueID: String?) {
        Log.d(TAG, "trackRemoveFromFavourites()")
        for (tracker in trackers) {
            tracker.trackRemoveFromFavourites(country, venueID)
        }
    }

    override fun trackBadRequestError(country: String?, errorCode: String?, errorMessage: String?) {
        Log.d(TAG, "trackBadRequestError()")
        for (tracker in trackers) {
            tracker.trackBadRequestError(country, errorCode, errorMessage)
        }
    }

    override fun trackDidEnterUserProfileScreen(country: String?) {
        Log.d(TAG, "trackDidEnterUserProfileScreen()")
        for (tracker in trackers) {
            tracker.trackDidEnterUserProfileScreen(country)
        }
    }

    /**
     * Service and Venue are non-null types. Because this method is public, Kotlin checks these
     * parameters on entry, so a Java caller passing null gets an exception before any tracker is
     * called.
     */
    override fun trackPaymentRejected(service: Service, venue: Venue, errorMsg: String?) {
        Log.d(TAG, "trackPaymentRejected()")
        for (tracker in trackers) {
            tracker.trackPaymentRejected(service, venue, errorMsg)

        }
    }

    override fun trackPaymentFailed(service: Service, venue: Venue, errorMsg: String?) {
        Log.d(TAG, "trackPaymentFailed()")
        for (tracker in trackers) {
            tracker.trackPaymentFailed(service, venue, errorMsg)
        }
    }

    override fun trackOpenApp() {
        Log.d(TAG, "trackOpenApp()")
        for (tracker in trackers) {
            tracker.trackOpenApp()
        }
    }

    override fun trackCloseApp() {
        Log.d(TAG, "trackCloseApp()")
        for (tracker in trackers) {
            tracker.trackCloseApp()
        }
    }

    /**
     * notificationId must be non-null and notificationType may be null. In trackOpenedNotification
     * below, both must be non-null.
     */
    override fun trackReceivedNotification(notificationId: String, notificationType: String?) {
        Log.d(TAG, "trackReceivedNotification()")
        for (tracker in trackers) {
            tracker.trackReceivedNotification(notificationId, notificationType)
        }
    }

    override fun trackOpenedNotification(notificationId: String, notificationType: String) {
        Log.d(TAG, "trackOpenedNotification()")
        for (tracker in trackers) {
            tracker.trackOpenedNotification(notificationId, notificationType)
        }
    }

    override fun trackSelectCountry(countryCode: String) {
        Log.d(TAG, "trackSelectCountry()")
        for (tracker in trackers) {
            tracker.trackSelectCountry(countryCode)
        }
    }

    override fun trackDidEnterPrettyCreditsScreen() {
        Log.d(TAG, "trackDidEnterPrettyCreditsScreen()")
        for (tracker in trackers) {
            tracker.trackDidEnterPrettyCreditsScreen()
        }
    }

    override fun trackDidUserProfileInfoScreen() {
        Log.d(TAG, "trackDidUserProfileInfoScreen()")
        for (tracker in trackers) {
            tracker.trackDidUserProfileInfoScreen()
        }
    }

    override fun trackDidEnterPrettyCreditDetailScreen() {
        Log.d(TAG, "trackDidEnterPrettyCreditDetailScreen()")
        for (tracker in trackers) {
            tracker.trackDidEnterPrettyCreditDetailScreen()
        }
    }

    override fun trackPressSearchServicesForPrettyCredit() {
        Log.d(TAG, "trackPressSearchServicesForPrettyCredit()")
        for (tracker in trackers) {
            tracker.trackPressSearchServicesForPrettyCredit()
        }
    }

    /**
     * All three arguments are nullable and forwarded as they are. A coupon search with no selected
     * service or venue still reaches every tracker.
     */
    override fun trackSearchCoupon(coupon: String?, service: Service?, venue: Venue?) {
        Log.d(TAG, "trackSearchCoupon()")
        for (tracker in trackers) {
            tracker.trackSearchCoupon(coupon, service, venue)
        }
    }

    override fun trackSelectedRecommendedService(service: Service?) {
        Log.d(TAG, "trackSelectedRecommendedService()")
        for (tracker in trackers) {
            tracker.trackSelectedRecommendedService(service)
        }
    }

    override fun trackPressKeepBooking() {
        Log.d(TAG, "trackPressKeepBooking()")
        for (tracker in trackers) {
            tracker.trackPressKeepBooking()
        }
    }

    override fun trackPressReferralShareButton() {
        Log.d(TAG, "trackPressReferralShareButton()")
        for (tracker in trackers) {
            tracker.trackPressReferralShareButton()
        }
    }

    override fun trackDidEnterReferralDetailScreen() {
        Log.d(TAG, "trackDidEnterReferralDetailScreen()")
        for (tracker in trackers) {
            tracker.trackDidEnterReferralDetailScreen()
        }
    }

    /**
     * status is a non-null String that reaches the trackers without any mapping to fixed values.
     */
    override fun trackOnLocationStatusChanged(status: String) {
        Log.d(TAG, "trackOnLocationStatusChanged()")
        for (tracker in trackers) {
            tracker.trackOnLocationStatusChanged(status)
        }
    }

    /**
     * bookingId may be null. The four WebPay events below all forward it unchanged, including
     * null.
     */
    override fun trackDidFinishWebPayPayment(bookingId: Int?) {
        Log.d(TAG, "trackDidFinishWebPayPayment()")
        for (tracker in trackers) {
            tracker.trackDidFinishWebPayPayment(bookingId)
        }
    }

    override fun trackDidNotFinishWebPayPayment(bookingId: Int?) {
        Log.d(TAG, "trackDidNotFinishWebPayPayment()")
        for (tracker in trackers) {
            tracker.trackDidNotFinishWebPayPayment(bookingId)
        }
    }

    override fun trackDidDismissWebPayPayment(bookingId: Int?) {
        Log.d(TAG, "trackDidDismissWebPayPayment()")
        for (tracker in trackers) {
            tracker.trackDidDismissWebPayPayment(bookingId)
        }
    }

    override fun trackDidNotFoundWebPayPayment(bookingId: Int?) {
        Log.d(TAG, "trackDidNotFoundWebPayPayment()")
        for (tracker in trackers) {
            tracker.trackDidNotFoundWebPayPayment(bookingId)
        }
    }

    override fun trackMercadoPagoFormValidationSuccess() {
        Log.d(TAG, "trackMercadoPagoFormValidationSuccess()")
        for (tracker in trackers) {
            tracker.trackMercadoPagoFormValidationSuccess()
        }
    }

    /**
     * Both strings are forwarded exactly as received. No masking is applied in this class, so the
     * caller decides what these values contain.
     */
    override fun trackMercadoPagoFormValidationError(maskedCcNumber: String, maskedCcSecurityNumber: String) {
        Log.d(TAG, "trackMercadoPagoFormValidationError()")
        for (tracker in trackers) {
            tracker.trackMercadoPagoFormValidationError(maskedCcNumber, maskedCcSecurityNumber)
        }
    }

    override fun trackMercadoPagoTokenizationSuccess() {
        Log.d(TAG, "trackMercadoPagoTokenizationSuccess()")
        for (tracker in trackers) {
            tracker.trackMercadoPagoTokenizationSuccess()
        }
    }

    override fun trackMercadoPagoTokenizationError(errorMessage: String?) {
        Log.d(TAG, "trackMercadoPagoTokenizationError()")
        for (tracker in trackers) {
            tracker.trackMercadoPagoTokenizationError(errorMessage)
        }
    }

    override fun trackMercadoPagoGetDocTypesSuccess() {
        Log.d(TAG, "trackMercadoPagoGetDocTypesSuccess()")
        for (tracker in trackers) {
            tracker.trackMercadoPagoGetDocTypesSuccess()
        }
    }

    override fun trackMercadoPagoGetDocTypesError(errorMessage: String?) {
        Log.d(TAG, "trackMercadoPagoGetDocTypesError()")
        for (tracker in trackers) {
            tracker.trackMercadoPagoGetDocTypesError(errorMessage)
        }
    }

    override fun trackMercadoPagoGetIssuersSuccess() {
        Log.d(TAG, "trackMercadoPagoGetIssuersSuccess()")
        for (tracker in trackers) {
            tracker.trackMercadoPagoGetIssuersSuccess()
        }
    }

    /**
     * This error message is non-null, while the other MercadoPago error methods accept null. A
     * Java caller passing null fails at entry, before any tracker runs.
     */
    override fun trackMercadoPagoGetIssuersError(errorMessage: String) {
        Log.d(TAG, "trackMercadoPagoGetIssuersError()")
        for (tracker in trackers) {
            tracker.trackMercadoPagoGetIssuersError(errorMessage)
        }
    }

}
