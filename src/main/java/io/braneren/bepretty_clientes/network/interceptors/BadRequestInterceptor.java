/*
 * Watches responses for HTTP 400. It reads the body, and when the body is a JSON object it reports
 * the server's error message, the status and the stored country code to Analytics. It then
 * rebuilds the response with the same body text so callers can still read it. Other responses pass
 * through unchanged.
 */
package io.braneren.bepretty_clientes.network.interceptors;

import android.content.Context;

import com.google.gson.JsonObject;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.NetworkUtils;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;

import java.io.IOException;

public class BadRequestInterceptor implements Interceptor {
    Context context;
    StorageAPI storageAPI;

    public BadRequestInterceptor(Context context, StorageAPI storageAPI) {
        this.context = context;
        this.storageAPI = storageAPI;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if(response.code() == 400){
            // string() reads and closes the body, so it can be read only once; the text kept here
            // feeds both the tracking and the rebuilt body.
            String responseBody = response.body().string();
            // A body that is not a JSON object is not tracked, and the 400 still reaches the
            // caller as a response.
            JsonObject jsonObject = NetworkUtils.parseJsonObject(responseBody);
            if(jsonObject !=null) {
                String message = NetworkUtils.getErrorMessage(jsonObject);
                int statusCode = response.code();
                String countryCode = Libcomun.getStoredCountryCode(context);
                Analytics.getInstance().trackBadRequestError(countryCode , String.valueOf(statusCode), message);
            }
            // Without this new body, later readers such as Retrofit's error handling would get a
            // body that was already consumed.
            ResponseBody body = ResponseBody.create(response.body().contentType(), responseBody);
            response = response.newBuilder().body(body).build();
        }
        return response;
    }
}
