/*
 * Sends analytics to CustomerIO over its REST API and builds a new CustomerIORestClient from the
 * site id and key on each call. identify keeps the user id in currentId, and track and
 * identifyDevice depend on it. When no id is held, track falls back to the UserIdProvider and
 * sends nothing if that is null too, while identifyDevice returns early until identify has run.
 * logout only forgets the id. Every request uses uselessCallback, which only logs success or
 * failure.
 */
package io.braneren.bepretty_clientes.util.analytics.services

import android.content.Context
import android.util.Log

import io.braneren.bepretty_clientes.util.analytics.Properties

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class CustomerIOService(val credentials: CustomerIOCredentialsProvider, val userProvider: UserIdProvider): AnalyticsService {
    interface CustomerIOCredentialsProvider {
        val siteId: String
        val siteKey: String
    }

    interface UserIdProvider {
        val userId: String?
    }

    var currentId: String? = null

    override fun track(ctx: Context, eventName: String, properties: Properties?) {
        val apiService = CustomerIORestClient(ctx, credentials.siteId, credentials.siteKey).apiService

        val event = CustomerIOEvent(eventName)
        if (properties != null)
            event.putMap(properties)

        // Example: after identify("42"), events go to user 42; after logout currentId is null and
        // the provider's userId is used instead.
        currentId?.apply {
            apiService.track(this, event, uselessCallback)
        } ?: run {
            userProvider.userId?.apply {
                apiService.track(this, event, uselessCallback)
            }
        }
    }

    override fun screen(ctx: Context, screenName: String, properties: Properties?) {
    }

    override fun identify(ctx: Context, userId: String, properties: Properties) {
        val apiService = CustomerIORestClient(ctx, credentials.siteId, credentials.siteKey).apiService
        currentId = userId
        apiService.identify(userId, properties, uselessCallback)
    }

    override fun logout(ctx: Context) {
        currentId = null
    }

    fun identifyDevice(ctx: Context, deviceId: String) {
        currentId?: return

        val apiService = CustomerIORestClient(ctx, credentials.siteId, credentials.siteKey).apiService

        // The body becomes {device: {id, platform "android", last_used in epoch milliseconds}} and
        // is sent for the held user id.
        val deviceData = Properties().apply {
            put("id", deviceId)
            put("platform", "android")
            put("last_used", System.currentTimeMillis())
        }

        val map = Properties().apply {
            put("device", deviceData)
        }

        apiService.identifyDevice(currentId!!, map, uselessCallback)
    }

    fun trackPushNotificationOpened(ctx: Context, deliveryId: String, deliveryToken: String) {
        val apiService = CustomerIORestClient(ctx, credentials.siteId, credentials.siteKey).apiService
        
        val args = Properties().apply {
            // The delivery token goes under device_id, and the timestamp is epoch milliseconds.
            put("delivery_id", deliveryId)
            put("device_id", deliveryToken)
            put("event", "opened")
            put("timestamp", System.currentTimeMillis())
        }

        apiService.trackPushNotification(args, uselessCallback)
    }

    val uselessCallback = object : Callback<Any> {
        override fun success(t: Any, response: Response) {
            Log.d("CustomerIO", "Success")
        }

        override fun failure(error: RetrofitError) {
            Log.d("CustomerIO", "Failure")
        }
    }
}
