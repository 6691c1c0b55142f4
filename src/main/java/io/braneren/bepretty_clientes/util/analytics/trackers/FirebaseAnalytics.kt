/*
 * Binds the shared tracker base to a Firebase service, which takes no credentials from this class.
 */
package io.braneren.bepretty_clientes.util.analytics.trackers

import android.content.Context

import io.braneren.bepretty_clientes.util.analytics.services.FirebaseService

class FirebaseAnalytics(ctx: Context) : AbstractBePrettyAnalytics<FirebaseService>(ctx) {
    init {
        analyticsService = FirebaseService()
    }
}
