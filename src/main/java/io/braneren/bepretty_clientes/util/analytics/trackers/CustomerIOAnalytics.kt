/*
 * Binds the shared tracker base to a Customer.io service, acting both as the provider of the
 * stored user's id and as the provider of the site key and id from the stored country's
 * configuration. To identify a user, it runs the inherited behaviour and then registers the stored
 * push token.
 */
package io.braneren.bepretty_clientes.util.analytics.trackers

import android.content.Context

import io.braneren.bepretty_clientes.MyFirebaseMessagingService
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.models.User
import io.braneren.bepretty_clientes.models.storage.StorageAPI
import io.braneren.bepretty_clientes.util.Libcomun
import io.braneren.bepretty_clientes.util.analytics.services.CustomerIOService

class CustomerIOAnalytics(ctx: Context) : AbstractBePrettyAnalytics<CustomerIOService>(ctx),
    CustomerIOService.UserIdProvider,
    CustomerIOService.CustomerIOCredentialsProvider {
    init {
        analyticsService = CustomerIOService(this, this)
    }

    /**
     * Once the customer is identified, the device's push token is registered as its device.
     */
    override fun peopleSetUser(user: User?, country: String?) {
        super.peopleSetUser(user, country)
        // A new messaging-service instance is created only to read the push token kept in storage
        // for this context.
        analyticsService.identifyDevice(ctx, MyFirebaseMessagingService().getStoredToken(ctx))
    }

    /**
     * Read from storage on each access; it is null when no user is stored or the stored user has
     * no id.
     */
    override val userId: String? get() = StorageAPI(ctx).user?.id?.toString()

    override val siteKey: String
        get() = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(ctx)).customerIOKey

    override val siteId: String
        get() = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(ctx)).customerIOId
}
