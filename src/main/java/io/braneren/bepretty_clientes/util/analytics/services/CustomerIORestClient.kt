/*
 * Builds a Retrofit 1 client for the CustomerIO endpoint once, in the constructor, and exposes it
 * as apiService. Requests go through OkHttp with a cookie handler and 60-second read and connect
 * timeouts. Bodies are converted with a customized Gson. A request interceptor is built from an
 * HTTP Basic credentials string made of the user and password passed in.
 */
package io.braneren.bepretty_clientes.util.analytics.services

import android.content.Context

import com.google.gson.GsonBuilder
import com.squareup.okhttp.Credentials
import com.squareup.okhttp.OkHttpClient

import io.braneren.bepretty_clientes.config.Endpoints
import io.braneren.bepretty_clientes.network.CustomCookieManager
import io.braneren.bepretty_clientes.network.ItemTypeAdapterFactory
import io.braneren.bepretty_clientes.util.analytics.BasicAuthenticationInterceptor

import java.util.concurrent.TimeUnit

import retrofit.RestAdapter
import retrofit.client.OkClient
import retrofit.converter.GsonConverter

class CustomerIORestClient(context: Context, user: String, password: String) {

    /**
     * Base URL is looked up from Endpoints by configuration key, once for each client instance.
     */
    val CUSTOMER_IO_ENDPOINT = Endpoints.get("customerio.endpoint")

    val apiService : CustomerIORestService

    init {
        val gson = GsonBuilder()
                .registerTypeAdapterFactory(ItemTypeAdapterFactory())
                .setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'ZZ'")
                .create()

        // Each client gets its own OkHttpClient, so timeouts and cookie handling set here apply
        // only to this adapter.
        val okHttpClient = OkHttpClient()
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS)
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS)

        okHttpClient.cookieHandler = CustomCookieManager(context)

        val builder = RestAdapter.Builder()
                .setClient(OkClient(okHttpClient))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setEndpoint(CUSTOMER_IO_ENDPOINT)
                .setConverter(GsonConverter(gson))

        // OkHttp encodes user and password into a single Basic authorization value handed to the
        // interceptor.
        val basicAuthentication = Credentials.basic(user, password)
        val requestInterceptor = BasicAuthenticationInterceptor(basicAuthentication)

        val restAdapterCustomerIO = builder.setRequestInterceptor(requestInterceptor)
                .build()

        // Retrofit generates the CustomerIORestService implementation from the interface here; the
        // result is the only thing callers use.
        apiService = restAdapterCustomerIO.create(CustomerIORestService::class.java)
    }
}
