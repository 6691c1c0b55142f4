/*
 * Binds the shared tracker base to a CleverTap service that reads its token and id from this
 * object. It also replaces user identification so that CleverTap receives a profile built from the
 * user. Both credentials are looked up on each read from the stored country's configuration.
 */
package io.braneren.bepretty_clientes.util.analytics.trackers

import android.content.Context

import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.models.User
import io.braneren.bepretty_clientes.util.Libcomun
import io.braneren.bepretty_clientes.util.analytics.Properties
import io.braneren.bepretty_clientes.util.analytics.services.CleverTapAnalyticsService

class CleverTapAnalytics(ctx: Context) : AbstractBePrettyAnalytics<CleverTapAnalyticsService>(ctx),
    CleverTapAnalyticsService.CleverTapCredentialsProvider {
    init {
        analyticsService = CleverTapAnalyticsService(this)
    }

    override val token: String
        get() = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(ctx)).cleverTapToken

    override val id: String
        get() = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(ctx)).cleverTapId

    /**
     * A null user returns without sending anything. A missing first or last name becomes empty, so
     * a user with only a first name gets a Name ending in a space. The three MSG flags are always
     * true, and the country is lowercased, for example "CL" becomes "cl", with null sent as an
     * empty string.
     */
    override fun peopleSetUser(user: User?, country: String?) {
        if (user == null) return
        val name = "${user.first_name ?: ""} ${user.last_name ?: ""}"
        val identity = "${user.id}"
        analyticsService.identify(ctx, identity, Properties()
            .putValue("Identity", identity)
            .putValue("Name", name)
            .putValue("Email", user.email ?: "")
            .putValue("Phone", user.phone ?: "")
            .putValue("MSG-email", true)
            .putValue("MSG-sms", true)
            .putValue("MSG-push", true)
            .putValue(kKeyOrigin, kKeyAndroidApp)
            .putValue(kKeyBePrettyCountry, country?.toLowerCase() ?: "")
            .putValue(kKeyVersion, getVersionCode(ctx))
            .putValue(kKeyApp, kAppName)
        )
    }
}
