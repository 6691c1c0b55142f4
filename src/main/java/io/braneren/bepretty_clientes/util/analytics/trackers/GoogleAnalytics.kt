/*
 * Binds the shared tracker base to a Google Analytics service and supplies that service's tracking
 * id.
 */
package io.braneren.bepretty_clientes.util.analytics.trackers

import android.content.Context

import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.util.Libcomun
import io.braneren.bepretty_clientes.util.analytics.services.GoogleAnalyticsService

class GoogleAnalytics(ctx: Context) : AbstractBePrettyAnalytics<GoogleAnalyticsService>(ctx),
    GoogleAnalyticsService.GoogleAnalyticsIdProvider {

    init {
        analyticsService = GoogleAnalyticsService(this)
    }

    /**
     * Looked up on every read from the stored country code's configuration, so it follows the
     * current country.
     */
    override val id: String
        get() = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(ctx)).googleAnalyticsId
}
