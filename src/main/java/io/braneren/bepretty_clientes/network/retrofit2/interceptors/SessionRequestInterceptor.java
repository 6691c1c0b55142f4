/*
 * Adds session headers to every outgoing OkHttp request: a fixed integration header always, and an
 * Authorization header only while a user is stored.
 */
package io.braneren.bepretty_clientes.network.retrofit2.interceptors;

import android.content.Context;

import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SessionRequestInterceptor implements Interceptor {

    StorageAPI storageAPI;

    public SessionRequestInterceptor(Context context){
        this.storageAPI = new StorageAPI(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The user is read from storage on every request, so a login or logout applies from the
        // next call.
        User user = storageAPI.getUser();

        Map<String, String> headersMap = new HashMap<>();
        headersMap.put("X-BP-INTEGRATION", "bepretty");
        if(user != null) {
            // The value has the form "Apikey <email>:<api_key>".
            headersMap.put("Authorization", "Apikey " + user.email + ":" + user.api_key);
        }

        Headers headers = Headers.of(headersMap);

        // headers(...) replaces the request's whole header set, so only the headers in this map
        // are sent.
        Request request = chain.request().newBuilder()
                .headers(headers)
                .build();
        return chain.proceed(request);
    }
}
