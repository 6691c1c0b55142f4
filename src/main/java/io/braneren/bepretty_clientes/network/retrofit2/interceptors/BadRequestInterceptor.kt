/*
 * Watches responses for HTTP 400, reports the server's error message to analytics with the stored
 * country code, and hands the response on with a body that can still be read. Other status codes
 * pass through untouched.
 */
package io.braneren.bepretty_clientes.network.retrofit2.interceptors

import android.content.Context
import io.braneren.bepretty_clientes.models.storage.StorageAPI
import io.braneren.bepretty_clientes.network.NetworkUtils
import io.braneren.bepretty_clientes.util.Analytics
import io.braneren.bepretty_clientes.util.Libcomun
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

class BadRequestInterceptor(internal var context: Context) : Interceptor {
    var storageAPI: StorageAPI = StorageAPI(context)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        val code = response.code()
        if (code == 400 && response.body() != null) {
            val reasonResponse: ResponseBody = response.body()!!
            // string() reads the whole body into memory; later readers such as RestError only see
            // the copy built below.
            val content = reasonResponse.string()
            val errorJsonObject = NetworkUtils.parseJsonObject(content)
            // When the body is not a JSON object nothing is tracked, but the body is still
            // rebuilt.
            if (errorJsonObject != null) {
                val errorMessage = NetworkUtils.getErrorMessage(errorJsonObject)
                Analytics.getInstance().trackBadRequestError(Libcomun.getStoredCountryCode(context), "400", errorMessage)
            }
            // The body was consumed above, so it is rebuilt from the read content
            val contentType = response.body()?.contentType()
            // Keeping the original content type lets converters further on treat the copy like the
            // original body.
            val body = ResponseBody.create(contentType, content)
            response = response.newBuilder()
                    .body(body)
                    .build()
        }
        return response
    }
}
