/*
 * Sends analytics through the CleverTap SDK and obtains the instance from the given context on
 * each call. screen is passed on to track, so screens arrive as ordinary events named after the
 * screen. identify switches the SDK to the provider's account credentials and logs the user in
 * with the given properties. Once a RetrieveRegistrationIdTask reports the device's push token, it
 * pushes that token too. logout logs in a profile with email, push and SMS messaging turned off
 * and drops the push token. Missing-metadata and permission exceptions are caught and ignored in
 * track, identify and logout.
 */
package io.braneren.bepretty_clientes.util.analytics.services

import android.app.Activity
import android.app.Application
import android.content.Context

import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied

import io.braneren.bepretty_clientes.util.analytics.Properties
import io.braneren.bepretty_clientes.util.analytics.RetrieveRegistrationIdTask

class CleverTapAnalyticsService(val credentials: CleverTapCredentialsProvider): AnalyticsService {

    interface CleverTapCredentialsProvider {
        val id: String
        val token: String
    }

    override fun track(ctx: Context, eventName: String, properties: Properties?) {
        try {
            val clevertapDefaultInstance: CleverTapAPI = CleverTapAPI.getInstance(ctx)
            if(properties != null)
                clevertapDefaultInstance.event.push(eventName, properties as Map<String, Any>)
            else
                clevertapDefaultInstance.event.push(eventName)

        } catch (e: CleverTapMetaDataNotFoundException) {
        } catch (e: CleverTapPermissionsNotSatisfied) {
        }
    }

    override fun screen(ctx: Context, screenName: String, properties: Properties?) {
        track(ctx, screenName, properties)
    }

    override fun identify(ctx: Context, id: String, properties: Properties) {
        // The token task needs an Application; a context that is neither an Application nor an
        // Activity ends the call with nothing sent.
        val application = when (ctx) {
            is Application -> ctx
            is Activity -> ctx.application
            else -> return
        }

        val hprops = hashMapOf<String, Any>()
        // Runs before getInstance so the account credentials are set ahead of the login below.
        CleverTapAPI.changeCredentials(credentials.id, credentials.token)
        // Copies every entry into a HashMap of non-null values, the map type passed to
        // onUserLogin.
        properties.keys.forEach {
            hprops.put(it, properties[it] as Any)
        }

        try {
            val clevertapDefaultInstance: CleverTapAPI = CleverTapAPI.getInstance(ctx)
            clevertapDefaultInstance.onUserLogin(hprops)
            RetrieveRegistrationIdTask(object : RetrieveRegistrationIdTask.RegistrationIdListener {
                override fun onRetrieved(token: String?) {
                    // Runs when the task reports its result, which may be a null token, and
                    // registers it with the same instance used for the login.
                    clevertapDefaultInstance.data.pushGcmRegistrationId(token, true)
                }
            }).execute(application)

        } catch (e: CleverTapMetaDataNotFoundException) {
        } catch (e: CleverTapPermissionsNotSatisfied) {
        }
    }

    override fun logout(ctx: Context) {
        try {
            val clevertapDefaultInstance: CleverTapAPI = CleverTapAPI.getInstance(ctx)
            // Opt out of all channels and drop the push token
            val props : HashMap<String, Any> = hashMapOf()
            props["MSG-email"] = false
            props["MSG-push"] = false
            props["MSG-sms"] = false
            clevertapDefaultInstance.onUserLogin(props)
            clevertapDefaultInstance.data.pushGcmRegistrationId(null, false)

        } catch (e: CleverTapMetaDataNotFoundException) {
        } catch (e: CleverTapPermissionsNotSatisfied) {
        }
    }
}
