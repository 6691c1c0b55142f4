/*
 * Assembles the API service: an OkHttp client with 60-second read and connect timeouts, a cookie
 * manager and three network interceptors for 401, 400 and 403 responses, wrapped by a Retrofit
 * RestAdapter pointed at the environment's endpoint. The Gson converter adds
 * ItemTypeAdapterFactory and a fixed date format. SessionRequestInterceptor adds auth headers to
 * each request before OkHttp sends it. Each instance builds its own stack.
 */
package io.braneren.bepretty_clientes.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import io.braneren.bepretty_clientes.models.Environment;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.interceptors.BadRequestInterceptor;
import io.braneren.bepretty_clientes.network.interceptors.ForbiddenInterceptor;
import io.braneren.bepretty_clientes.network.interceptors.SessionRequestInterceptor;
import io.braneren.bepretty_clientes.network.interceptors.UnauthorizedInterceptor;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class RestClient {
    private BePrettyRESTService apiService;

    public RestClient(Context context) {
        String baseUrl = Environment.getEndpoint();
        StorageAPI storageAPI = new StorageAPI(context);
        // The interceptors share one StorageAPI. In OkHttp the first interceptor in the list wraps
        // the rest, so ForbiddenInterceptor sees a response first and UnauthorizedInterceptor sees
        // it last, after BadRequestInterceptor has replaced any 400 body.
        Interceptor[] interceptors = new Interceptor[]{
                new UnauthorizedInterceptor(context, storageAPI),
                new BadRequestInterceptor(context, storageAPI),
                new ForbiddenInterceptor(context, storageAPI)};
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ItemTypeAdapterFactory())
                .setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'ZZ'").create();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setCookieHandler(new CustomCookieManager(context));
        okHttpClient.networkInterceptors().addAll(Arrays.asList(interceptors));

        OkClient okClient = new OkClient(okHttpClient);
        RestAdapter adapter = new RestAdapter.Builder()
                .setClient(okClient)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(baseUrl).setConverter(new GsonConverter(gson))
                .setRequestInterceptor(new SessionRequestInterceptor(context)).build();
        // Retrofit returns a proxy whose interface methods become HTTP calls through this adapter.
        apiService = adapter.create(BePrettyRESTService.class);
    }

    public BePrettyRESTService getApiService() {
        return apiService;
    }
}
