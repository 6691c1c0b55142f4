/*
 * Treats any HTTP 401 as a lost session. It logs out of Facebook, clears stored preferences,
 * tracks the logout and sends a local "go-to-login" broadcast. It still returns the response, so
 * the request's callback also sees the 401.
 */
package io.braneren.bepretty_clientes.network.interceptors;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.login.LoginManager;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;

import java.io.IOException;

public class UnauthorizedInterceptor implements Interceptor {
    Context context;
    StorageAPI storageAPI;

    public UnauthorizedInterceptor(Context context, StorageAPI storageAPI) {
        this.context = context;
        this.storageAPI = storageAPI;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int code = response.code();
        if (code == 401) {
            LoginManager.getInstance().logOut();
            storageAPI.nukePreferences();
            Analytics.getInstance().trackLogout(Libcomun.getStoredCountryCode(context));
            // LocalBroadcastManager delivers only within this app's process, to receivers
            // registered for this action, and sendBroadcast returns without waiting for them to
            // run.
            Intent intent = new Intent("go-to-login");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        return response;
    }
}
