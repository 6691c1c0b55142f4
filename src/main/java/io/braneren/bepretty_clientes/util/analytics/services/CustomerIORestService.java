/*
 * Retrofit declaration of the Customer.io REST calls. identify and identifyDevice PUT a JSON map
 * of attributes for a user id, track POSTs a CustomerIOEvent to that user's events, and
 * trackPushNotification POSTs push-event data. Each call returns void and delivers its outcome to
 * the Callback, with a JSON Content-Type header.
 */
package io.braneren.bepretty_clientes.util.analytics.services;

import java.io.Serializable;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface CustomerIORestService {

    @Headers({"Content-Type: application/json"})
    @PUT("/api/v1/customers/{userId}")
    void identify(@Path("userId") String userId, @Body Map<String, Serializable> body, Callback<Object> callback);

    @Headers({"Content-Type: application/json"})
    @POST("/api/v1/customers/{userId}/events")
    void track(@Path("userId") String userId, @Body CustomerIOEvent event, Callback<Object> callback);

    @Headers({"Content-Type: application/json"})
    @PUT("/api/v1/customers/{userId}/devices")
    void identifyDevice(@Path("userId") String userId, @Body Map<String, Serializable> body, Callback<Object> callback);

    @Headers({"Content-Type: application/json"})
    @POST("/push/events")
    void trackPushNotification(@Body Map<String, Serializable> body, Callback<Object> callback);
}
