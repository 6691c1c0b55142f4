/*
 * On an HTTP 401 reply it ends the session: it logs out of Facebook login, wipes stored
 * preferences, records a logout event and broadcasts a local "go-to-login" intent, while the
 * response is still returned to the caller.
 */
package io.braneren.bepretty_clientes.network.retrofit2.interceptors

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.facebook.login.LoginManager
import io.braneren.bepretty_clientes.models.storage.StorageAPI
import io.braneren.bepretty_clientes.util.Analytics
import io.braneren.bepretty_clientes.util.Libcomun
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class UnauthorizedInterceptor(internal var context: Context) : Interceptor {

    var storageAPI: StorageAPI = StorageAPI(context)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        val statusCode = response.code()
        // This runs for every 401, so several failing calls in a row each trigger the full logout
        // and broadcast.
        if (statusCode == 401) {
            LoginManager.getInstance().logOut()
            storageAPI.nukePreferences()
            Analytics.getInstance().trackLogout(Libcomun.getStoredCountryCode(context))
            val logout = Intent("go-to-login")
            LocalBroadcastManager.getInstance(context).sendBroadcast(logout)
        }

        return response
    }
}
