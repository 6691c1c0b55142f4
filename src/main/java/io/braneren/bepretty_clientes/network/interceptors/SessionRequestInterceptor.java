/*
 * Adds headers to every Retrofit request: an Authorization value of "Apikey email:api_key" when a
 * user is stored, and a fixed X-BP-INTEGRATION header always. The user is read from storage on
 * each request, so logging in or out takes effect without rebuilding the client.
 */
package io.braneren.bepretty_clientes.network.interceptors;

import android.content.Context;

import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;

import retrofit.RequestInterceptor;

public class SessionRequestInterceptor implements RequestInterceptor {

    StorageAPI storageAPI;

    public SessionRequestInterceptor(Context context) {
        this.storageAPI = new StorageAPI(context);
    }

    @Override
    public void intercept(RequestFacade requestFacade) {
        User user = this.storageAPI.getUser();
        if (user != null) {
            requestFacade.addHeader("Authorization", "Apikey " + user.email + ":" + user.api_key);
        }
        requestFacade.addHeader("X-BP-INTEGRATION", "bepretty");
    }
}
