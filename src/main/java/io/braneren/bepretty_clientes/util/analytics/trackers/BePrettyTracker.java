/*
 * Declares the analytics interface a tracker implements: methods for screen views, user actions,
 * and booking and payment outcomes, plus peopleSetUser to describe the user. Every method returns
 * void, so tracking hands nothing back to the calling screen. Many methods take the country code
 * as a plain string and identify venues and services by int id next to their display names.
 * Utils.logout and the booking payment events call methods of the same names on the Analytics
 * singleton.
 */
package io.braneren.bepretty_clientes.util.analytics.trackers;

import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.Venue;

import org.joda.time.DateTime;

public interface BePrettyTracker {
    /**
     * Screen-view methods; those taking a venue id or country tie the view to that venue or
     * market.
     */
    void trackDidEnterHomeScreen();
    void trackDidEnterLoginScreen(String country);
    void trackDidEnterUserProfileScreen(String country);
    void trackDidEnterFavouritesScreen();
    void trackDidEnterSearchScreen();
    void trackDidEnterTimelineScreen();
    void trackDidEnterVenueDetailScreen(int venueId, String country);
    void trackDidEnterUserBookingsScreen();
    void trackDidUserProfileInfoScreen();
    void trackDidEnterBookingCheckoutScreen(int venueId, String country);
    void trackDidEnterPrettyCreditsScreen();
    void trackDidEnterPrettyCreditDetailScreen();
    void trackDidEnterReferralDetailScreen();
    void trackDidEnterBookingInfoScreen(int venueId);
    void trackDidEnterBookingServiceScreen(String country,int venueId, String venueName);
    /**
     * Payment outcomes take a boxed Integer, so unlike the int ids elsewhere the type admits null.
     */
    void trackDidFinishWebPayPayment(Integer payment);
    void trackDidDismissWebPayPayment(Integer payment);
    void trackDidNotFoundWebPayPayment(Integer payment);
    void trackDidNotFinishWebPayPayment(Integer payment);
    void trackAppBecomeInactive(String country);
    void trackAppBecomeActive(String country);
    void trackTapLoginButton(String country, String type);
    void trackTapSignupButton(String country);

    /**
     * These receive the user's email address, so implementations handle personal data here.
     */
    void trackRecoverPassword(String country, String email);
    void trackLogin(String country, String type, String email);
    void trackSelectCountry(String countryCode);
    void trackServiceSection(int venueId, String country);
    void trackContactSection(int venueId, String country);
    void trackCommentsSection(int venueId, String country);
    void trackMapOpened(int venueId, String country);

    void trackServiceSelected(String country, int serviceId, String serviceName);
    void trackNeighborhoodSelected(String country, String neighborhoodName);
    void trackCategorySelected(String country, int categoryId, String categoryName);
    void trackPickProvider(String country, double latitude, double longitude, String providerName);
    /**
     * First and successful bookings carry list price and applied price as doubles and the payment
     * method as a string; the first-booking call adds coupon amount and code, and the successful
     * one adds booking id and code.
     */
    void trackUserFirstlBooking(String country, int venueId, String venueName, int serviceId, String serviceTitle, double servicePrice, double priceApplied, String paymentMethod, double couponAmount, String couponCode );
    void trackCheckoutService(String country, int serviceId, String serviceName);
    void trackSignup(String country);
    void trackSuccessfulBooking(String country, int venueId, String venueName, int serviceId, String serviceName, double servicePrice, double applyPrice, String paymentMethod, int bookingId, String bookingCode);
    /**
     * These take the Service and Venue objects plus error text, matching what
     * BookingPaymentRejected and BookingPaymentFailed forward.
     */
    void trackPaymentRejected(Service service, Venue venue, String errorMsg);
    void trackPaymentFailed(Service service, Venue venue, String errorMsg);
    void trackSelectPaymentMethod(String country, int venueId, String venueName, int serviiceId, String serviceName,String paymentMethod);
    void trackTapConfirmBooking(String country, int venueId, String venueName, int serviceId, String serviceName, String paymentMethod);
    void trackVenueSelected(String country, int venueId, String venueName);
    void trackSelectedRecommendedService(Service service);
    /**
     * Dates use Joda-Time DateTime; trackNavigateDate also carries the user's latitude, longitude
     * and a free-text origin.
     */
    void trackNavigateDate(String country, DateTime date, double latitude, double longitude, String origin);
    void trackPickDate(String country, int venueId, String venueName, DateTime date);
    void trackPickCalendar(String country, int venueId, String venueName);
    void trackPressKeepBooking();
    void trackShareBooking(String country, String code);
    void trackWriteComment(String country, int venueId, String venueName, String comment);
    void trackPressReferralShareButton();
    /**
     * Here origin is an int, while trackSearchService takes origin as a String.
     */
    void trackSearch(String country, int origin, String keyword, String type);
    void trackOnLocationStatusChanged(String status);
    /**
     * Receives the endpoint, HTTP method and raw error body of a failed request.
     */
    void trackBadRequestError(String endpoint, String method, String errorBody);
    void trackSearchService(int serviceId, String keyword, String origin);
    void trackAddVenueToFavourites(String country, String venueName);
    void trackRemoveFromFavourites(String country, String venueName);
    void trackPressSearchServicesForPrettyCredit();
    void trackSearchCoupon(String country, Service service, Venue venue);
    void trackCancelBooking(String bookingId);
    void trackSelectCreditCard(String maskedNumber);
    void trackSelectNewCreditCard(String country);
    void trackLogout(String country);
    void trackCloseApp();
    void trackOpenApp();
    void trackReceivedNotification(String country, String serviceTitle);
    void trackOpenedNotification(String country, String serviceTitle);
    /**
     * Unlike the track methods, this passes a User model and country code to describe the person
     * rather than an event.
     */
    void peopleSetUser(User model, String countryCode);

    /**
     * MercadoPago card-form steps (tokenization, form validation, issuer and document-type
     * lookups) each report a success and error pair, and the error variants carry the message,
     * plus the failing field id for validation.
     */
    void trackMercadoPagoTokenizationSuccess();
    void trackMercadoPagoTokenizationError(String message);
    void trackMercadoPagoFormValidationSuccess();
    void trackMercadoPagoFormValidationError(String fieldId, String errorMessage);
    void trackMercadoPagoGetIssuersSuccess();
    void trackMercadoPagoGetIssuersError(String errorMessage);
    void trackMercadoPagoGetDocTypesSuccess();
    void trackMercadoPagoGetDocTypesError(String errorMessage);
}
