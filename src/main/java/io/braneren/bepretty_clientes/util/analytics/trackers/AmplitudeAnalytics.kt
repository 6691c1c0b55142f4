/*
 * Binds the shared tracker base to an Amplitude service and acts as that service's credentials
 * provider, supplying both the Amplitude id and the context.
 */
package io.braneren.bepretty_clientes.util.analytics.trackers

import android.content.Context

import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.util.Libcomun
import io.braneren.bepretty_clientes.util.analytics.services.AmplitudeService

class AmplitudeAnalytics(ctx: Context) : AbstractBePrettyAnalytics<AmplitudeService>(ctx),
    AmplitudeService.AmplitudeCredentialsProvider {

    init {
        analyticsService = AmplitudeService(this)
    }

    /**
     * Looked up again on every read from the stored country code, so a country change shows up on
     * the next read.
     */
    override val id: String
        get() = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(ctx)).amplitudeId

    override val context: Context
        get() = ctx
}
