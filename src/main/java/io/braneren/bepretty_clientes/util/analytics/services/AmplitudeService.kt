/*
 * Sends analytics to the Amplitude SDK singleton and initializes it lazily from a credentials
 * provider. Before they log anything, track and identify call setConfigsIfNeeded, which compares
 * the provider's current id with the last one used and re-initializes the SDK when the two differ.
 * A key change therefore takes effect on the next call. logout clears the user id and regenerates
 * the device id without initializing anything, and screen does nothing.
 */
package io.braneren.bepretty_clientes.util.analytics.services

import android.app.Application
import android.content.Context

import com.amplitude.api.Amplitude

import io.braneren.bepretty_clientes.util.analytics.Properties

import org.json.JSONObject

class AmplitudeService(val credentials : AmplitudeCredentialsProvider) : AnalyticsService {

    interface AmplitudeCredentialsProvider {
        val id: String?
        val context: Context?
    }

    /**
     * Key the SDK was last initialized with; it stays null until the first initialization attempt.
     */
    var previousId : String? = null

    override fun track(ctx: Context, eventName: String, properties: Properties?) {
        setConfigsIfNeeded()
        if (properties != null)
            Amplitude.getInstance().logEvent(eventName, JSONObject(properties))
        else
            Amplitude.getInstance().logEvent(eventName)
    }

    override fun screen(ctx: Context, screenName: String, properties: Properties?) {

    }

    override fun identify(ctx: Context, id: String, properties: Properties) {
        setConfigsIfNeeded()

        Amplitude.getInstance().apply {
            setUserId(id)
            setUserProperties(JSONObject(properties))
        }
    }

    override fun logout(ctx: Context) {
        Amplitude.getInstance().setUserId(null)
        Amplitude.getInstance().regenerateDeviceId()
    }

    // Re-initializes the SDK whenever the configured key changes
    private fun setConfigsIfNeeded() {
        if (previousId == null || previousId != credentials.id) {
            previousId = credentials.id

            credentials.context.apply {
                // Initialization only happens when the provider's context is an Application;
                // otherwise previousId is still updated, so nothing retries while the id stays the
                // same.
                if (this is Application)
                    Amplitude.getInstance()
                        .initialize(this, previousId)
                        .enableForegroundTracking(this)
            }
        }
    }
}
