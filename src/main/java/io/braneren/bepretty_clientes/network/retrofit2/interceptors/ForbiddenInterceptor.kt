/*
 * Passes each request down the chain and returns the response unchanged, whatever its status, so
 * 403 replies reach the caller as they arrived.
 */
package io.braneren.bepretty_clientes.network.retrofit2.interceptors

import android.content.Context
import io.braneren.bepretty_clientes.models.storage.StorageAPI
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ForbiddenInterceptor(internal var context: Context) : Interceptor {
    var storageAPI: StorageAPI = StorageAPI(context)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val response = chain.proceed(request)

        response.code()

        return response
    }
}
