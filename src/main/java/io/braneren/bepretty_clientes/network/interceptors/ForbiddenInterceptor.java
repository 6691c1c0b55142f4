/*
 * Passes each request down the chain and returns the response as received, whatever its status;
 * the call to code() reads the status and discards it, so the response is not changed.
 */
package io.braneren.bepretty_clientes.network.interceptors;

import android.content.Context;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.braneren.bepretty_clientes.models.storage.StorageAPI;

import java.io.IOException;

public class ForbiddenInterceptor implements Interceptor {
    Context context;
    StorageAPI storageAPI;

    public ForbiddenInterceptor(Context context, StorageAPI storageAPI) {
        this.context = context;
        this.storageAPI = storageAPI;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        response.code();
        return response;
    }
}
