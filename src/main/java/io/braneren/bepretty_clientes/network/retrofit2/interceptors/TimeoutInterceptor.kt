/*
 * Sends each request down the chain and returns the response unchanged; RestClient does not add it
 * among its interceptors.
 */
package io.braneren.bepretty_clientes.network.retrofit2.interceptors

import android.content.Context
import io.braneren.bepretty_clientes.models.storage.StorageAPI
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class TimeoutInterceptor(internal var context: Context) : Interceptor {

    var storageAPI: StorageAPI = StorageAPI(context)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        return response
    }
}
