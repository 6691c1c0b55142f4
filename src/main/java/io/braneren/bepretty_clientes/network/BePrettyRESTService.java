/*
 * Declares the app's REST API as a Retrofit 1 interface, where each annotated method stands for
 * one HTTP call whose verb, path, headers, query values and body come from its annotations and
 * arguments. Most methods return void and deliver the parsed reply through their final callback
 * argument, typed either as a model class or as a raw JsonObject. The two methods that return
 * Response instead run on the calling thread. Many endpoints come in overload pairs, a typed one
 * and a deprecated JsonObject one, so callers can move to the typed form one call at a time.
 */
package io.braneren.bepretty_clientes.network;

import com.google.gson.JsonObject;

import io.braneren.bepretty_clientes.models.AvatarUploadInfo;
import io.braneren.bepretty_clientes.models.Booking;
import io.braneren.bepretty_clientes.models.BookingAPI;
import io.braneren.bepretty_clientes.models.BookingComment;
import io.braneren.bepretty_clientes.models.Comment;
import io.braneren.bepretty_clientes.models.CreditCard;
import io.braneren.bepretty_clientes.models.CreditsPreview;
import io.braneren.bepretty_clientes.models.Discount;
import io.braneren.bepretty_clientes.models.DiscountType;
import io.braneren.bepretty_clientes.models.EditableAccountInfo;
import io.braneren.bepretty_clientes.models.PrettyCredit;
import io.braneren.bepretty_clientes.models.Product;
import io.braneren.bepretty_clientes.models.ProductOrder;
import io.braneren.bepretty_clientes.models.Reward;
import io.braneren.bepretty_clientes.models.RewardGoodType;
import io.braneren.bepretty_clientes.models.RewardTriggerType;
import io.braneren.bepretty_clientes.models.RewardValidationBodyRequest;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.ServicePrice;
import io.braneren.bepretty_clientes.models.ShippingAddress;
import io.braneren.bepretty_clientes.models.UnavailableBooking;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueOptions;
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest;
import io.braneren.bepretty_clientes.models.requestBuilders.PaymentRequest;
import io.braneren.bepretty_clientes.models.requestBuilders.ProductOrderRequest;
import io.braneren.bepretty_clientes.models.requestBuilders.ShippingAddressRequest;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Retrofit builds the implementation from these annotations, so a method's name only matters to
 * callers and overloads may share a path.
 */
public interface BePrettyRESTService {

    // Account service

    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/")
    void postRegisterAccount(@Body JsonObject jsonObjectData, final RestCallback<User> userRestCallback);

    /**
     * The explicit JSON content type matches the JsonObject body, which Gson turns into the
     * request body.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/auth/login/")
    void postLogin(@Body JsonObject jsonObjectData, final RestCallback<User> callback);

    @Headers("Content-Type: application/json")
    @POST("/api/v2/auth/facebook/login/")
    void postLoginFB(@Body JsonObject jsonObjectData, final RestCallback<User> callback);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/auth/reset_password/")
    void resetPassword(@Body JsonObject jsonObjectData, final RestCallback<JsonObject> callback);

    /**
     * Unlike most methods here, this returns Response, so the request runs on the calling thread
     * and must be made off the Android UI thread.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/device/gcm/")
    Response registerDevice(@Body JsonObject jsonObjectData);

    /**
     * The typed overload; the deprecated one below hits the same path with the same body but hands
     * back raw JSON.
     */
    @Headers("Content-Type: application/json")
    @PUT("/api/v1/accounts/{id}/")
    void putUpdateAccount(@Path("id") int id, @Body EditableAccountInfo accountUpdateRequest, final RestCallback<User> callback);

    @Headers("Content-Type: application/json")
    @PUT("/api/v1/accounts/{id}/")
    @Deprecated
    void putUpdateAccount(@Path("id") int id, @Body EditableAccountInfo accountUpdateRequest, final Callback<JsonObject> callback);

    /**
     * The reply type is left open as a wildcard, so callers decide only from the callback whether
     * the stored session is still accepted.
     */
    @GET("/api/v1/accounts/auth/api_key/")
    void validateSession(final RestCallback<?> callback);

    @GET("/api/v1/accounts/{id}/")
    void getAccount(@Path("id") int id, final RestCallback<User> callback);

    /**
     * Both booleans are sent as the text true or false, and end_date is passed through as the
     * caller formats it.
     */
    @GET("/api/v2/accounts/{accountID}/coupons/")
    void getAccountCoupons(@Path("accountID") int userID, @Query("offset") int offset, @Query("limit") int limit, @Query("is_canceled") boolean filterByCanceled,@Query("is_redeemed") boolean filterByRedeemed, @Query("end_date") String expiresAfter, final RestCallback<Page<PrettyCredit>> callback);

    /**
     * Retrofit 1 repeats order_by once per list element, so a list of two field names yields two
     * order_by pairs in the query.
     */
    @GET("/api/v1/accounts/{accountID}/bookings/")
    void getAccountBookings(@Path("accountID") int userID, @Query("order_by") List<String> sortedBy, @Query("offset") int offset, @Query("limit") int limit, RestCallback<Page<Booking>> callback);

    /**
     * The enum arguments are written into the query with their string form, so their toString
     * output must match what the server expects.
     */
    @GET("/api/v2/rewards/reward-rules/")
    void getRewards(@Query("active_date") String activeDate, @Query("is_active") boolean filterActive, @Query("is_used") boolean filterUsed, @Query("good") RewardGoodType type, @Query("trigger") RewardTriggerType trigger, RestCallback<Page<Reward>> callback);

    @POST("/api/v2/rewards/reward-rules/valid/")
    void validateRewards(@Body RewardValidationBodyRequest rewardValidationBodyRequest, RestCallback<CreditsPreview> callback);

    /**
     * The name query value is fixed in the path, so each upload-info request asks for the same
     * file name.
     */
    @GET("/api/v1/accounts/{id}/avatar_upload_info/?name=user.jpg")
    void getAvatarUploadInfo(@Path("id") int userId, final RestCallback<AvatarUploadInfo> callback);

    @GET("/api/v1/accounts/{id}/timeline/")
    void getPageTimeline(@Path("id") int userId, @Query("offset") int offset, @Query("limit") int limit, @Query("order_by") List<String> sortedBy, final RestCallback<Timeline> callback);

    // Bookings services
    @GET("/api/v1/accounts/{accountID}/bookings/{bookingID}/")
    void getBooking(@Path("accountID") int userId, @Path("bookingID") int bookingId, final RestCallback<Booking> callback);

    /**
     * Same URL as the typed getBooking above, but the booking id is a string and the reply is left
     * as raw JSON.
     */
    @Deprecated
    @GET("/api/v1/accounts/{accountID}/bookings/{bookingID}/")
    void getBooking(@Path("accountID") int userId, @Path("bookingID") String bookingId, final Callback<JsonObject> callback);

    /**
     * Top-level booking path without the account segment; it returns the BookingAPI shape rather
     * than Booking.
     */
    @GET("/api/v1/bookings/{bookingID}/")
    void getBooking(@Path("bookingID") int bookingId, final RestCallback<BookingAPI> callback);

    @DELETE("/api/v1/bookings/{bookingID}/")
    void deleteBooking(@Path("bookingID") int bookingID, final RestCallback<?> callback);

    @Deprecated
    @DELETE("/api/v1/bookings/{bookingID}/")
    void deleteBooking(@Path("bookingID") String bookingId, final Callback<JsonObject> callback);

    /**
     * PATCH sends only what BookingRequest serializes, and the reply comes back as raw JSON.
     */
    @PATCH("/api/v1/bookings/{bookingID}/")
    void updateBooking(@Path("bookingID") String bookingId, @Body BookingRequest bookingRequest, final Callback<JsonObject> callback);

    @POST("/api/v1/bookings/")
    void postBooking(@Body BookingRequest bookingRequest, final Callback<JsonObject> callback);

    /**
     * Synchronous like registerDevice; the registration id is placed in the path to pick the
     * device entry to remove.
     */
    @DELETE("/api/v1/accounts/device/gcm/{registrationId}/")
    @Headers("Content-Type: application/json")
    Response deleteDevice(@Path("registrationId") String registrationId);

    //Payments services
    @POST("/api/v1/payments/")
    void postBookingPayment(@Body PaymentRequest paymentRequest, final Callback<JsonObject> callback);

    /**
     * Payment ids are taken as strings here, unlike the int ids of the newer typed calls.
     */
    @GET("/api/v1/payments/{id}/")
    void getPayment(@Path("id") String id, final Callback<JsonObject> callback);

    //Venue services
    @GET("/api/v1/venues/{id}/")
    void getVenueById(@Path("id") String id, final Callback<JsonObject> callback);

    /**
     * Deprecated string-id form of the typed getVenueOptions below, which uses the same path.
     */
    @GET("/api/v1/venues/{venueID}/options/")
    @Deprecated
    void getVenueOptions(@Path("venueID") String venueID, final Callback<JsonObject> callback);

    /**
     * Returns the same options as the deprecated form above, already mapped into VenueOptions.
     */
    @GET("/api/v1/venues/{id}/options/")
    void getVenueOptions(@Path("id") int venueID, final RestCallback<VenueOptions> callback);

    // Venues service

    @GET("/api/v1/venues/")
    void getVenuesList(@Query("acceptsReservation") boolean acceptsReservation, final Callback<JsonObject> callback);

    /**
     * Separate overloads exist because a primitive double cannot be left out; calling the shorter
     * one omits user_lat and user_lng from the query.
     */
    @GET("/api/v1/venues/")
    void getVenuesList(@Query("acceptsReservation") boolean acceptsReservation, @Query("user_lat") double userLat, @Query("user_lng") double userLng, final Callback<JsonObject> callback);

    /**
     * Same venue list endpoint as getVenuesList, filtered by is_top_pick instead of
     * acceptsReservation.
     */
    @GET("/api/v1/venues/")
    void getVenuesTopPicks(@Query("is_top_pick") boolean isTopPick, @Query("user_lat") double userLat, @Query("user_lng") double userLng, final Callback<JsonObject> callback);

    @GET("/api/v1/venues/")
    void getVenuesTopPicks(@Query("is_top_pick") boolean isTopPick, final Callback<JsonObject> callback);

    /**
     * With encodeValues=false the map values go into the URL as given, so callers must
     * percent-encode any value that holds reserved characters.
     */
    @GET("/api/v2/venues/{id}/")
    void getVenue(@Path("id") int venueId, @QueryMap(encodeValues=false) Map<String, String> vetueRequest, final RestCallback<Venue> callback);

    @GET("/api/v2/venues/{id}/discounts/")
    void getVenueDiscounts(@Path("id") int venueId, @QueryMap(encodeValues=false) Map<String, String> discountRequest, final RestCallback<List<Discount>> callback);

    /**
     * Query parameter order in the URL follows the annotations, not the argument position, so
     * offset and limit here mean the same as elsewhere.
     */
    @GET("/api/v2/venues/{id}/comments/")
    void getVenueComments(@Path("id") int venueId,@Query("order_by") List<String> orderedBy, @Query("offset") int offset, @Query("limit") int limit, final RestCallback<Page<Comment>> callback);

    @GET("/api/v2/venues/{id}/services/")
    void getVenueServices(@Path("id") int venueId, @QueryMap(encodeValues=false) Map<String, String> venueRequest, final RestCallback<Page<Service>> callback);

    @GET("/api/v2/venue_service/{id}/")
    void getService(@Path("id") int serviceId, @QueryMap(encodeValues=false) Map<String, String> venueRequest, final RestCallback<Service> callback);

    @GET("/api/v1/services/{serviceID}/prices/")
    @Deprecated
    void getServicePrices(@Path("serviceID") String serviceID, @Query("start") String startDate, @Query("end") String endDate, final Callback<JsonObject> callback);

    @GET("/api/v1/services/{serviceID}/prices/")
    void getServicePrices(@Path("serviceID") int serviceID, @Query("start") String startDate, @Query("end") String endDate, final RestCallback<ServicePrice> callback);

    /**
     * Here limit comes before offset in the argument list, the reverse of the other paged calls,
     * so callers must pass them in this order.
     */
    @GET("/api/v1/venues/{v_id}/bookings/")
    void getVenueBookings(@Path("v_id") int venueId, @Query("start_date") String startDate, @Query("end_date") String endDate, @Query("limit") int limit, @Query("offset") int offset, final RestCallback<Page<UnavailableBooking>> callback);

    /**
     * The four path values are two corner points of a map box, each double written in plain
     * decimal form, for example -33.45 for a latitude.
     */
    @GET("/api/v1/venues/boundaries/{lat1}/{lng1}/{lat2}/{lng2}/")
    void getVenuesByBoundaries(@Path("lat1") double lat1, @Path("lng1") double lng1, @Path("lat2") double lat2, @Path("lng2") double lng2, @Query("categories") int categories, @Query("acceptsReservation") boolean acceptsReservation, final Callback<JsonObject> callback);

    /**
     * Because categories is a primitive int, this separate method is the way to query the same box
     * with no categories filter at all.
     */
    @GET("/api/v1/venues/boundaries/{lat1}/{lng1}/{lat2}/{lng2}/")
    void getVenuesByBoundariesNoCategory(@Path("lat1") double lat1, @Path("lng1") double lng1, @Path("lat2") double lat2, @Path("lng2") double lng2, @Query("acceptsReservation") boolean acceptsReservation, final Callback<JsonObject> callback);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/venue_comments/")
    void postCommentVenue(@Body JsonObject data, final Callback<JsonObject> callback);

    /**
     * Typed result unlike postCommentVenue above, which still returns raw JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/booking_comments/")
    void postCommentBooking(@Body JsonObject data, final RestCallback<BookingComment> callback);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/favorite_venues/")
    void postFavoriteVenues(@Body JsonObject data, final Callback<JsonObject> callback);

    /**
     * Paged products for one venue, filtered by pre-encoded values from the map.
     */
    @GET("/api/v1/venues/{id}/products/")
    void getVenueProducts(@Path("id") int venueId, @QueryMap(encodeValues=false) Map<String, String> venueRequest, final RestCallback<Page<Product>> callback);

    @Headers("Content-Type: application/json")
    @DELETE("/api/v1/accounts/favorite_venues/{venueID}/")
    void deleteFavoriteVenue(@Path("venueID") String venueId, final Callback<JsonObject> callback);

    //Categories service
    @GET("/api/v1/categories/")
    void getCategories(Callback<JsonObject> callback);

    //Neighborhood
    @GET("/api/v1/neighborhood/")
    void getNeighborhoodList(Callback<JsonObject> callback);

    /**
     * The email becomes a path segment, and Retrofit encodes it by default, so characters such as
     * @ are escaped.
     */
    @GET("/api/v1/accounts/{email}/")
    void checkEmailAccount(@Path("email") String email, Callback<JsonObject> callback);

    /**
     * The path argument follows the body here; Retrofit matches them by annotation, so the order
     * of arguments does not change the URL.
     */
    @PUT("/api/v1/accounts/bookings/{bookingID}/check_in/")
    void updateBookingCheckInStatus(@Body JsonObject data, @Path("bookingID") String bookingId, Callback<JsonObject> callback);

    // Search
    @GET("/api/v1/search")
    @Deprecated
    void search(@QueryMap(encodeValues=false) Map<String, String> searchRequest, final Callback<JsonObject> callback);

    /**
     * Same endpoint as the deprecated search above; only the callback type differs, so the JSON
     * reply is unchanged.
     */
    @GET("/api/v1/search")
    void search(@QueryMap(encodeValues=false) Map<String, String> searchRequest, final RestCallback<JsonObject> callback);

    @Headers("Content-Type: application/json")
    @PUT("/api/v1/accounts/auth/new_password/")
    void changePassword(@Body JsonObject requestBody, final RestCallback<User> callback);

    /**
     * ProductOrderRequest is serialized as the JSON body and the created order is returned.
     */
    @POST("/api/v1/productorders/")
    void createProductOrder(@Body ProductOrderRequest productOrderRequest, final RestCallback<ProductOrder> callback);

    @GET("/api/v1/productorders/{productOrderId}/")
    void getProductOrder(@Path("productOrderId") int productOrderId, final RestCallback<ProductOrder> callback);

    /**
     * The id and slug overloads fill the same path position, so an int picks the numeric form and
     * a String the slug form.
     */
    @GET("/api/v1/venues/{venueId}/products/{productId}/")
    void getProduct(@Path("venueId") int venueId, @Path("productId") int productId, @QueryMap(encodeValues=false) Map<String, String> productRequest, final RestCallback<Product> callback);

    @GET("/api/v1/venues/{venueId}/products/{productSlug}/")
    void getProduct(@Path("venueId") int venueId, @Path("productSlug") String productSlug, @QueryMap(encodeValues=false) Map<String, String> productRequest, final RestCallback<Product> callback);

    /**
     * Options are raw query pairs, left unencoded as in the other QueryMap calls.
     */
    @GET("/api/v1/deliveries/shipping-address/")
    void userShippingAddresses(@QueryMap(encodeValues=false)  Map<String, String> options, final RestCallback< Page<ShippingAddress>> callback);

    @POST("/api/v1/deliveries/shipping-address/")
    void addShippingAddress(@Body ShippingAddressRequest shippingAddressRequest, final RestCallback<ShippingAddress> callback);

    // Payment token and stored cards
    @GET("/api/v1/payments/token/")
    void getBraintreeToken(Callback<JsonObject> callback);

    /**
     * Each card endpoint differs only in the processor name in the path, and all return a page of
     * CreditCard.
     */
    @GET("/api/v1/payments/cards/pay_u")
    public void getPayUCreditCards(final RestCallback<Page<CreditCard>> callback);

    @GET("/api/v1/payments/cards/webpay")
    public void getWebPayOneclickCards(final RestCallback<Page<CreditCard>> callback);

    @GET("/api/v1/payments/cards/braintree")
    public void getBrainTreeCreditCards(final RestCallback<Page<CreditCard>> callback);

    @GET("/api/v1/payments/cards/mercado_pago")
    public void getMercadoPagoCreditCards(final RestCallback<Page<CreditCard>> callback);

    /**
     * Deprecated booking check that posts a whole BookingRequest to get a coupon verdict back as
     * raw JSON.
     */
    @POST("/api/v1/bookings/valid/")
    @Headers("Content-Type: application/json")
    @Deprecated
    void validateCoupon(@Body BookingRequest bookingRequest, final Callback<JsonObject> callback);

    // Common

    @GET("/api/v1/discount_types/")
    void discountTypes(@QueryMap(encodeValues=false) Map<String, String> options, final RestCallback<Page<DiscountType>> callback);
}
