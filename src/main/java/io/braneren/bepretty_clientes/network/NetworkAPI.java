/*
 * Wraps the app's REST service so that screens can make one asynchronous request per method and
 * get the reply through an ObjectCallback. Each public method builds a fresh service from the
 * stored Context and passes its arguments on. It forwards a Retrofit success as onSuccess with the
 * response JSON. A failure becomes onFail with a readable message and the HTTP status as text.
 * Failure text comes from getErrorMessage, which maps 401 and 403 to fixed messages and reports
 * other non-400 bodies to Sentry before flattening them through NetworkUtils. The search helpers
 * fill a parameter map and funnel into search, while validateBooking breaks booking validation
 * errors down field by field.
 */
package io.braneren.bepretty_clientes.network;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;

import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest;
import io.braneren.bepretty_clientes.models.requestBuilders.PaymentRequest;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Methods return at once and report nothing directly; results arrive later, only through the
 * ObjectCallback each one receives.
 */
@Deprecated
public class NetworkAPI {

    private Context context;
    private StorageAPI storageAPI;

    private static BePrettyRESTService bePrettyRESTService;


    /**
     * The context is kept for building each RestClient, reading the stored country code for
     * analytics and the time zone used by buildDate.
     */
    public NetworkAPI(Context context) {
        this.context = context;
        storageAPI = new StorageAPI(context);
    }


    // A new service instance is built on every call
    private BePrettyRESTService getServiceInstance() {
        return (new RestClient(context)).getApiService();
    }


    /**
     * Only id is sent, to checkEmailAccount; the JSON reply is passed on unchanged.
     */
    public void getAccountDetails(final String user, final String id, final ObjectCallback ocb){
        getServiceInstance().checkEmailAccount(id, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                ocb.onSuccess(object);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("TAG", "FAIL");
                // Prefixing with an empty string turns the status into text, so 404 becomes "404",
                // and a failure with no readable status gives "0".
                ocb.onFail(getErrorMessage(error), ""+getErrorCode(error));
            }
        });
    }
    public  void getNeighborhoodList(final ObjectCallback ocb){
        getServiceInstance().getNeighborhoodList(new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                Log.d("TAG", "SUCCESS");
                ocb.onSuccess(object);
            }
            @Override
            public void failure(RetrofitError error) {
                Log.d("TAG", "FAIL");
                ocb.onFail(getErrorMessage(error), ""+getErrorCode(error));
            }
        });
    }
    /**
     * The booking request object is posted as the body, and the server's JSON is handed straight
     * to the callback.
     */
    public void createBooking(String provToken, BookingRequest data, final ObjectCallback callback){

        getServiceInstance().postBooking(data,new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                Log.d("NEW BOOKING RESULT", "SOME RESULT");

                callback.onSuccess(object);
            }
            @Override
            public void failure(RetrofitError error) {
                Log.d("NEW BOOKING RESULT", "SOME ERROR: "+getErrorMessage(error));
                callback.onFail(getErrorMessage(error), ""+getErrorCode(error));
            }
        });
    }
    /**
     * Both the numeric booking id and the token are passed to the service call.
     */
    public void getBooking(int bookingId, String provToken, final ObjectCallback callback) {
        getServiceInstance().getBooking(bookingId,provToken,new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                Log.d("NEW BOOKING RESULT", "SOME RESULT");
                callback.onSuccess(object);
            }
            @Override
            public void failure(RetrofitError error) {
                Log.d("NEW BOOKING RESULT", "SOME ERROR: "+getErrorMessage(error));
                callback.onFail(getErrorMessage(error), ""+getErrorCode(error));
            }
        });
    }
    /**
     * The caller builds the check-in JSON body; it is posted as is together with the token.
     */
    public void updateBookingCheckInStatus(String provToken, JsonObject data, final ObjectCallback callback) {
        getServiceInstance().updateBookingCheckInStatus(data,provToken,new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                Log.d("NEW BOOKING RESULT", "SOME RESULT");
                callback.onSuccess(object);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("NEW BOOKING RESULT", "SOME ERROR: "+getErrorMessage(error));
                callback.onFail(getErrorMessage(error), ""+getErrorCode(error));
            }
        });
    }
    /**
     * Identifies the booking by its id as a string and sends the full booking request as the
     * update.
     */
    public void updateBooking(String provToken, String bookingId,BookingRequest data, final ObjectCallback callback) {

        getServiceInstance().updateBooking(bookingId,data,new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                Log.d("UPDATE BOOKING RESULT", "SOME RESULT");
                callback.onSuccess(object);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("UPDATE BOOKING RESULT", "SOME ERROR: "+getErrorMessage(error));
                callback.onFail(getErrorMessage(error), ""+getErrorCode(error));
            }
        });
    }
    /**
     * @param lat1 : bounds lat 1
     * @param lng1 : bounds lng 1
     * @param lat2 : bounds lat 2
     * @param lng2 : bounds lng 2
     * @param categoryId : this parameter is optional, 0 means no category.
     */
    public void getVenuesByBoundaries(double lat1, double lng1, double lat2, double lng2, int categoryId, boolean withPhoneDetails, final ObjectCallback obc) {
         // A category of 0 selects the endpoint without a category filter, so 0 calls
         // getVenuesByBoundariesNoCategory, while 12 sends category 12 with the four bound values.
         if(categoryId != 0){
            getServiceInstance().getVenuesByBoundaries(lat1, lng1,
                    lat2, lng2,categoryId, withPhoneDetails, new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject object, Response response) {
                            obc.onSuccess(object);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            obc.onFail(getErrorMessage(error), ""+getErrorCode(error));
                        }
                    });
        } else {
            getServiceInstance().getVenuesByBoundariesNoCategory(lat1, lng1,
                    lat2, lng2, withPhoneDetails, new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject object, Response response) {
                            obc.onSuccess(object);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            obc.onFail(getErrorMessage(error), ""+getErrorCode(error));
                        }
                    });
        }
    }

    public void getVenuesById(String id, final ObjectCallback obc) {
        getServiceInstance().getVenueById(
                id,
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject object, Response response) {
                        obc.onSuccess(object);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        obc.onFail(getErrorMessage(error), ""+getErrorCode(error));
                    }
                });
    }

    public void getVenuesTopPicks(Location location, final ObjectCallback obc) {

        // With no location the overload without coordinates is called; otherwise the latitude and
        // longitude are sent as well.
        if (location != null) {
            double userLat = location.getLatitude();
            double userLng = location.getLongitude();

            getServiceInstance().getVenuesTopPicks(true, userLat, userLng, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject object, Response response) {
                    obc.onSuccess(object);
                }

                @Override
                public void failure(RetrofitError error) {
                    obc.onFail(getErrorMessage(error), ""+getErrorCode(error));
                }
            });
        } else {
            getServiceInstance().getVenuesTopPicks(true, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject object, Response response) {
                    obc.onSuccess(object);
                }

                @Override
                public void failure(RetrofitError error) {
                    obc.onFail(getErrorMessage(error), ""+getErrorCode(error));
                }
            });
        }
    }

    public void getVenuesList(Location location, final ObjectCallback obc) {

        // Same choice as for top picks: a null location drops the coordinates from the request.
        if (location != null) {
            double userLat = location.getLatitude();
            double userLng = location.getLongitude();

            getServiceInstance().getVenuesList(true, userLat, userLng, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject object, Response response) {
                    obc.onSuccess(object);
                }

                @Override
                public void failure(RetrofitError error) {
                    obc.onFail(getErrorMessage(error), ""+getErrorCode(error));
                }
            });
        } else {
            getServiceInstance().getVenuesList(true, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject object, Response response) {
                    obc.onSuccess(object);
                }

                @Override
                public void failure(RetrofitError error) {
                    obc.onFail(getErrorMessage(error), ""+getErrorCode(error));
                }
            });
        }
    }

    /**
     * Posts the caller's comment JSON unchanged.
     */
    public void postCommentVenue(JsonObject data,String provToken, final ObjectCallback ocb){


        getServiceInstance().postCommentVenue(data, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                Log.d("TAG", "SUCCESS");
                ocb.onSuccess(object);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("TAG", "FAIL");
                ocb.onFail(getErrorMessage(error), ""+getErrorCode(error));
            }
        });
    }

    public void deleteFavoriteVenue(String objectVenueIid, String authToken, final ObjectCallback ocb){
        // The analytics event is recorded before the request is sent, so it is logged even when
        // the delete later fails.
        Analytics.getInstance().trackRemoveFromFavourites(Libcomun.getStoredCountryCode(context), objectVenueIid);
        getServiceInstance().deleteFavoriteVenue(objectVenueIid, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                Log.d("TAG", "SUCCESS");

                ocb.onSuccess(object);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("TAG", "FAIL");
                ocb.onFail(getErrorMessage(error), ""+getErrorCode(error));
            }
        });

    }


    public void postFavoriteVenue(String id,String authToken, final ObjectCallback ocb){
        // As with removal, tracking happens before and independent of the request outcome.
        Analytics.getInstance().trackAddVenueToFavourites(Libcomun.getStoredCountryCode(context), id);
        // The body holds just the venue id under "venue", for example {"venue":"42"} for id "42".
        JsonObject object = new JsonObject();
        object.addProperty("venue", id);


        getServiceInstance().postFavoriteVenues(object, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                Log.d("TAG", "SUCCESS");
                ocb.onSuccess(object);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("TAG", "FAIL");
                ocb.onFail(getErrorMessage(error), ""+getErrorCode(error));
            }
        });


    }

    public void getVenueOptions(String venueId, final ObjectCallback ocb){
        getServiceInstance().getVenueOptions(venueId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                ocb.onSuccess(object);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("TAG", "FAIL");
                ocb.onFail(getErrorMessage(error), ""+getErrorCode(error));
            }
        });
    }

    /**
     * Sends the booking to validateCoupon; the failure path below turns the server's per-field
     * validation errors into user-facing text.
     */
    @Deprecated
    public void validateBooking(BookingRequest requestData, final ObjectCallback ocb) {
        getServiceInstance().validateCoupon(requestData, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                ocb.onSuccess(object);
            }

            @Override
            public void failure(RetrofitError error) {
                // the response may not hold all the expected fields, so catch everything
                try {
                    String msgValidations = getErrorMessage(error);
                    // Needs a JSON object body with a "bookings" object; anything else throws and
                    // ends in the generic coupon message of the catch.
                    JsonObject objBookings = ((JsonObject) error.getBody()).get("bookings").getAsJsonObject();
                    
                    // A coupon error wins over every other field: its first array entry is the
                    // message, and an optional second entry is an object with "from" and "to"
                    // dates.
                    if (objBookings.has("coupon")) {
                        String code = objBookings.get("coupon").getAsJsonArray().get(0).getAsString();

                        if (objBookings.get("coupon").getAsJsonArray().size() > 1)
                        {
                            String startDate = buildDate(objBookings.get("coupon").getAsJsonArray().get(1).getAsJsonObject().get("from").getAsString());
                            String endDate = buildDate(objBookings.get("coupon").getAsJsonArray().get(1).getAsJsonObject().get("to").getAsString());
                            // Dots in the message become colons before the validity period is
                            // appended, so "abc.def" turns into "abc:def Válido desde <from> hasta
                            // <to>." with both dates formatted by buildDate.
                            code = code.replace(".", ":") + " Válido desde " + startDate + " hasta " + endDate + ".";
                        }

                        // Here the general message goes first and the coupon text second; the
                        // return stops the other fields from being read.
                        ocb.onFail(getErrorMessage(error), code);
                        return;
                    }
                    else if (objBookings.has("start_date")) {
                        // Messages build up in the callback's error_message, joined by newlines;
                        // if that field is null, isEmpty throws and the catch replies with the
                        // fixed coupon text.
                        if (!ocb.error_message.isEmpty())
                            ocb.error_message += "\n" + objBookings.get("start_date").getAsJsonArray().get(0).getAsString();
                        else ocb.error_message = objBookings.get("start_date").getAsJsonArray().get(0).getAsString();
                    }

                    // Each of user, phone, provider and venue_service adds only the first message
                    // of its array, in this fixed order, after any start_date message.
                    if (objBookings.has("user")) {
                        if (!ocb.error_message.isEmpty())
                            ocb.error_message += "\n" + objBookings.get("user").getAsJsonArray().get(0).getAsString();
                        else ocb.error_message = ((JsonObject) error.getBody()).get("bookings").getAsJsonObject().get("user").getAsJsonArray().get(0).getAsString();
                    }

                    if (objBookings.has("phone")) {
                        if (!ocb.error_message.isEmpty()) ocb.error_message += "\n" + objBookings.get("phone").getAsJsonArray().get(0).getAsString();
                        else ocb.error_message = objBookings.get("phone").getAsJsonArray().get(0).getAsString();
                    }

                    if (objBookings.has("provider")) {
                        if (!ocb.error_message.isEmpty()) ocb.error_message += "\n" + objBookings.get("provider").getAsJsonArray().get(0).getAsString();
                        else ocb.error_message = objBookings.get("provider").getAsJsonArray().get(0).getAsString();
                    }

                    if (objBookings.has("venue_service")) {
                        if (!ocb.error_message.isEmpty()) ocb.error_message += "\n" + objBookings.get("venue_service").getAsJsonArray().get(0).getAsString();
                        else ocb.error_message = objBookings.get("venue_service").getAsJsonArray().get(0).getAsString();
                    }
                    // Argument order here is the reverse of the coupon branch: the collected field
                    // messages go first and the general server message second.
                    ocb.onFail(ocb.error_message, msgValidations);
                } catch(Exception e) {
                    // Any parse problem, such as a missing key, a non-array value or an empty
                    // array, replies with the same fixed text in both arguments.
                    ocb.onFail("Cupón inválido", "Cupón inválido");
                }
            }
        });
    }

    /**
     * Takes no arguments; the token JSON goes to the callback unchanged.
     */
    public void getBraintreeToken(final ObjectCallback obc) {
        getServiceInstance().getBraintreeToken(new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                obc.onSuccess(object);
            }

            @Override
            public void failure(RetrofitError error) {
                obc.onFail(getErrorMessage(error), ""+getErrorCode(error));
            }
        });
    }

    /**
     * Posts the payment request as the body and forwards the reply unchanged.
     */
    public void postBookingPayment(PaymentRequest data, final ObjectCallback ocb) {
        getServiceInstance().postBookingPayment(data, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                ocb.onSuccess(object);
            }

            @Override
            public void failure(RetrofitError error) {
                ocb.onFail(getErrorMessage(error), ""+getErrorCode(error));
            }
        });
    }

    /**
     * Fetches a single payment by its id and forwards the JSON unchanged.
     */
    public void getPayment(String id, final ObjectCallback obc) {
        getServiceInstance().getPayment(id, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                obc.onSuccess(object);
            }

            @Override
            public void failure(RetrofitError error) {
                obc.onFail(getErrorMessage(error), ""+getErrorCode(error));
            }
        });
    }



    /*
        Builds the search request from these params
        query = search anything
        lat, lng = user position to calculate distance
        order_by = type of order
        queryParams = extra params, such as match_type = venue or service or category
     */

    public void search(String query, Double lat, Double lng, String order_by, Map<String, String> queryParams, final ObjectCallback ocb) {
        // Copying keeps the caller's map unchanged; queryParams must not be null, or the copy
        // throws before any request is made.
        Map<String, String> cloneParams = new HashMap(queryParams);

        if (query != null) {
            // These puts override any same-named keys the caller passed in queryParams, so a
            // "search" entry there is replaced by query.
            cloneParams.put("search", query);
        }

        if (lat != null) {
            // Coordinates go as Double text, so 4.6 is sent as "4.6"; a null value leaves the
            // parameter out.
            cloneParams.put("user_lat", lat.toString());
        }

        if (lng != null) {
            cloneParams.put("user_lng", lng.toString());
        }

        if (order_by != null) {
            cloneParams.put("order_by", order_by);
        }
        getServiceInstance().search(cloneParams, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                Log.d("TAG", "SUCCESS");
                ocb.onSuccess(object);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("TAG", "FAIL");
                ocb.onFail(getErrorMessage(error), ""+getErrorCode(error));
            }
        });
    }

    public void searchCategory(String query, Boolean is_root, Double id, Double lat, Double lng, String order_by, final ObjectCallback callback){
        Map<String, String> params = new HashMap<>();
        // The "category" match type survives search, which only adds search, user_lat, user_lng
        // and order_by.
        params.put("match_type", "category");
        if(is_root != null) {
            params.put("is_root", is_root.toString());
        }

        if(id != null){
            // The id is a Double, so 5 is sent as "5.0".
            params.put("id", id.toString());
        }
        this.search(query, lat, lng, order_by, params, callback);

    }

    public void searchVenue(String query, List<Integer> id, List<Integer> categories, String neighborhood, Boolean is_root, Double lat, Double lng,  String order_by, final ObjectCallback callback){
        Map<String, String> params = new HashMap<>();
        // Venue searches may add is_root, neighborhood, id and categories before handing off to
        // search.
        params.put("match_type", "venue");
        if(is_root != null) {
            params.put("is_root", is_root.toString());
        }

        if(neighborhood != null){
            params.put("neighborhood", neighborhood);
        }

        if(id != null && !id.isEmpty()){
            // The map holds one value per key, so the ids share one entry, joined as
            // SearchRepositoryImpl joins them: ids [3, 7] give "3&id=7", two id parameters.
            params.put("id", TextUtils.join("&id=", id));
        }

        if(categories != null && !categories.isEmpty()){
            // Joined the same way as the ids, so categories [1, 2] become "1&categories=2".
            params.put("categories", TextUtils.join("&categories=", categories));
        }

        this.search(query, lat, lng, order_by, params, callback);

    }

    public void searchService(String query, List<Integer> id, Integer business, List<Integer> categories, Double lat, Double lng, String order_by, final ObjectCallback callback){
        Map<String, String> params = new HashMap<>();
        // For service searches the business id is sent under the "venue" key.
        params.put("match_type", "service");

        if(business != null){
            params.put("venue", business.toString());
        }

        if(id != null && !id.isEmpty()){
            params.put("id", TextUtils.join("&id=", id));
        }

        if(categories != null && !categories.isEmpty()){
            params.put("categories", TextUtils.join("&categories=", categories));
        }
        this.search(query, lat, lng, order_by, params, callback);

    }

    public void getCategories(final ObjectCallback ocb) {
        getServiceInstance().getCategories(new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                Log.d("TAG", "SUCCESS");
                ocb.onSuccess(object);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("TAG", "FAIL");
                // With no error object the callback still fails, with a fixed message and the code
                // "0".
                if (error != null)
                    ocb.onFail(getErrorMessage(error), ""+getErrorCode(error));
                else
                    ocb.onFail("No ha sido posible cargar las categorias. Por favor, inténtelo de nuevo más tarde.", ""+0);
            }
        });
    }

    /**
     * Parses an ISO date-time in the configured zone and renders it as "<day> de <month> a las
     * <HH:mm>", for example day 5 at 14:30 gives "5 de <month name> a las 14:30", with the month
     * name in the default locale.
     */
    private String buildDate(String date) {
        DateTime dateTime = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.forTimeZone(Libcomun.getBePrettyTimeZone(context))).parseDateTime(date);

        // Convert day, month and time to formatted baseDate
        String month = DateTimeFormat.forPattern("MMMM").print(dateTime);
        String day = DateTimeFormat.forPattern("d").print(dateTime);
        String time = DateTimeFormat.forPattern("HH:mm").print(dateTime);
        return day + " de " + month+ " a las " + time;
    }

    public static void resetBePrettyRESTService() {
        bePrettyRESTService = null;
    }

    /**
     * Reads the HTTP status from the response; when that throws, for example because no response
     * exists, the code stays 0.
     */
    private int getErrorCode(RetrofitError error) {
        int code = 0;

        try {
            code = error.getResponse().getStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Produces the text every failure callback shows, and it never returns an empty string.
     */
    private String getErrorMessage(RetrofitError error) {
        String msg = "";
        int code = getErrorCode(error);
        // Both statuses return before the body is read, so they are never reported to Sentry.
        if (code == 403)
            return "Accesso Denegado";
        if (code == 401)
            return "Sesión expirada. Haga login nuevamente.";
        try {
            // A body that is not a JsonObject makes this cast throw; the catch then leaves msg
            // empty and the generic text is used.
            JsonObject body = (JsonObject) error.getBody();
            // Should not send the report if the code is 400
            if (code != 400 && body != null) {
                String anError = "Request: " + error.getUrl() + "\nError Message:" + error.getBody().toString();
                Sentry.capture(new EventBuilder()
                        .withMessage(anError)
                        .withLevel(Event.Level.WARNING)
                        .withTimestamp(new Date()));
            }

            // NetworkUtils returns an empty string for a null body or one without text messages,
            // which falls through to the generic message below.
            msg = NetworkUtils.getErrorMessage((JsonObject) error.getBody());
        } catch (Exception e) {
            Log.e("Sentry", e.getMessage(), e);
            msg = "";
        }

        if (msg.equalsIgnoreCase("")) {
            msg = "Error con el servidor. Por favor revisar los datos y reintentar.";
        }
        return msg;
    }
}
