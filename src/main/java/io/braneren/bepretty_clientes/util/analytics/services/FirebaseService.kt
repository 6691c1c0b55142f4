/*
 * Maps analytics calls onto Firebase Analytics and normalizes event names and property keys
 * through formatKey before sending. track copies the properties into a Bundle as serializable
 * values. identify sets the id and each property as user properties, and logout clears only the
 * id. Screen calls are ignored.
 */
package io.braneren.bepretty_clientes.util.analytics.services

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import io.braneren.bepretty_clientes.util.analytics.Properties

class FirebaseService: AnalyticsService {

    /**
     * Example: "Add To Cart" becomes "add_to_cart"; lowercasing uses the default locale.
     */
    private fun formatKey(key: String): String {
        return key.toLowerCase().replace(" ", "_")
    }

    override fun track(ctx: Context, eventName: String, properties: Properties?) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(ctx)

        val bundle = Bundle()
        properties?.keys?.forEach { bundle.putSerializable(formatKey(it), properties[it]) }

        firebaseAnalytics.logEvent(formatKey(eventName), bundle)
    }

    override fun screen(ctx: Context, screenName: String, properties: Properties?) {
    }

    override fun identify(ctx: Context, id: String, properties: Properties) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(ctx)

        firebaseAnalytics.setUserProperty("id", id)

        properties.keys.forEach {
            // Firebase user properties take strings, so each value is sent as its toString text.
            firebaseAnalytics.setUserProperty(formatKey(it), properties[it].toString())
        }
    }

    override fun logout(ctx: Context) {
        FirebaseAnalytics.getInstance(ctx).setUserProperty("id", null)
    }
}
