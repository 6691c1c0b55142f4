/*
 * Builds the app's Retrofit client for the configured environment endpoint, with 30-second connect
 * and read timeouts, four interceptors and a Gson converter, and exposes the result as apiService.
 */
package io.braneren.bepretty_clientes.network.retrofit2

import android.content.Context
import com.google.gson.GsonBuilder
import io.braneren.bepretty_clientes.models.Environment
import io.braneren.bepretty_clientes.network.retrofit2.interceptors.BadRequestInterceptor
import io.braneren.bepretty_clientes.network.retrofit2.interceptors.ForbiddenInterceptor
import io.braneren.bepretty_clientes.network.retrofit2.interceptors.SessionRequestInterceptor
import io.braneren.bepretty_clientes.network.retrofit2.interceptors.UnauthorizedInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RestClient(context: Context) {

    val apiService: BePrettyRestService

    init {

        var endpoint = Environment.getEndpoint()

        val builder = OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)


        // Interceptors run in the order added on the way out, so the session interceptor acts on
        // the request before the others; responses come back in reverse, reaching
        // UnauthorizedInterceptor first.
        builder.addInterceptor(SessionRequestInterceptor(context))
                .addInterceptor(BadRequestInterceptor(context))
                .addInterceptor(ForbiddenInterceptor(context))
                .addInterceptor(UnauthorizedInterceptor(context))

        val okHttpClient = builder.build()

        val dateFormat = "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'ZZ'"

        // Gson uses this pattern for every Date field it reads or writes through the converter.
        val gson = GsonBuilder().setDateFormat(dateFormat).create()

        val retrofit = Retrofit.Builder().client(okHttpClient)
                .baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create(gson)).build()

        this.apiService = retrofit.create(BePrettyRestService::class.java)

    }
}
