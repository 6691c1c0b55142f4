/*
 * Turns an incoming link Intent into the Intent for the screen it points to and hands that to the
 * view. Only http, https and bepretty links are routed. mapWebLink matches the path against the
 * LinkPattern regexes held in strMatcher. It then checks the stored user and country before
 * reading ids from path segments and asking IntentHelper for the target screen. Links that are
 * unknown or fail to open fall back to SplashActivity, carrying the original URI.
 */
package io.braneren.bepretty_clientes.presenters

import android.content.Intent
import android.net.Uri

import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.models.storage.StorageAPI
import io.braneren.bepretty_clientes.presenters.LinkPattern.*
import io.braneren.bepretty_clientes.util.Libcomun
import io.braneren.bepretty_clientes.util.StringMatcher
import io.braneren.bepretty_clientes.view.LinkDispatcherView
import io.braneren.bepretty_clientes.view.activity.IntentHelper
import io.braneren.bepretty_clientes.view.activity.SplashActivity
import io.braneren.bepretty_clientes.view.util.CountryUtils

class LinkRouter(private val view: LinkDispatcherView,
                 private val mIntents: IntentHelper) {

    /**
     * Results are keyed by LinkPattern ordinals, so a match can be compared directly against
     * ordinal in mapWebLink.
     */
    val strMatcher = StringMatcher()

    /**
     * Each LinkPattern entry is registered, in declaration order.
     */
    init {
        strMatcher.addPattern(HOME.pattern, HOME.ordinal)
        strMatcher.addPattern(VENUES.pattern, VENUES.ordinal)
        strMatcher.addPattern(CENTROS.pattern, CENTROS.ordinal)
        strMatcher.addPattern(SERVICE.pattern, SERVICE.ordinal)
        strMatcher.addPattern(SERVICIOS.pattern, SERVICIOS.ordinal)
        strMatcher.addPattern(BRANCH.pattern, BRANCH.ordinal)
        strMatcher.addPattern(PRODUCTS.pattern, PRODUCTS.ordinal)
        strMatcher.addPattern(PRODUTOS.pattern, PRODUTOS.ordinal)
        strMatcher.addPattern(PRODUCT_SLUG.pattern, PRODUCT_SLUG.ordinal)
        strMatcher.addPattern(PRODUTOS_SLUG.pattern, PRODUTOS_SLUG.ordinal)
        strMatcher.addPattern(BOOKINGS.pattern, BOOKINGS.ordinal)
        strMatcher.addPattern(RESERVAS.pattern, RESERVAS.ordinal)
        strMatcher.addPattern(BOOKING_DETAIL.pattern, BOOKING_DETAIL.ordinal)
        strMatcher.addPattern(RESERVA_DETALLE.pattern, RESERVA_DETALLE.ordinal)
        strMatcher.addPattern(PROMOTION_DETAIL.pattern, PROMOTION_DETAIL.ordinal)
        strMatcher.addPattern(PROMOCION_DETALLE.pattern, PROMOCION_DETALLE.ordinal)
        strMatcher.addPattern(PROMOTIONS.pattern, PROMOTIONS.ordinal)
        strMatcher.addPattern(PROMOCIONES.pattern, PROMOCIONES.ordinal)
    }

    fun dispatchIntent(intent: Intent) {
        // An Intent without data is a caller error and throws here.
        val uri = intent.data ?: throw IllegalArgumentException("Uri cannot be null")
        val scheme = uri.scheme.toLowerCase()
        // Any other scheme yields null, so the link is ignored and the view receives nothing.
        val targetIntent: Intent? = when {
            isWebLink(scheme) -> mapWebLink(uri)
            else -> null
        }
        targetIntent?.let {
            // If the view cannot open the mapped screen, the same URI is retried through the
            // splash screen instead.
            try {
                view.handleIntent(it)
            } catch (e: Exception) {
                view.handleIntent(getMainScreenIntent(uri))
            }
        }
    }

    private fun isHttp(scheme: String) = scheme == "http" || scheme == "https"

    private fun isWebLink(scheme: String) = isHttp(scheme) || scheme == "bepretty"

    /**
     * Android's getQueryParameter throws for opaque URIs; any exception here becomes an empty
     * string.
     */
    private fun readQueryParameter(uri: Uri, paramName: String): String {
        return try {
            uri.getQueryParameter(paramName)
        } catch (e: Exception) {
            ""
        }
    }

    fun mapWebLink(uri: Uri): Intent? {
        val couponCode = readQueryParameter(uri, COUPON_CODE_QP)
        val day = readQueryParameter(uri, DAY_QA)

        val context = view.getContext()
        // lc is the country of the link's host and cc the country stored on the device; the two
        // are compared below.
        val lc = CountryConfigurationFactory.getByDomain(uri.authority)
        val cc = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(context))
        val user = StorageAPI(context).user
        // A result of -1 is taken to mean that no registered pattern matched.
        val m = strMatcher.match(uri.path)
        val scheme = uri.scheme.toLowerCase()
        val intent: Intent?

        if (m == -1) {
            // Unrecognized http(s) links open in a new task pinned to the Chrome package;
            // unrecognized bepretty links go to the splash screen.
            intent = when {
                isHttp(scheme) -> Intent(Intent.ACTION_VIEW, uri).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    setPackage("com.android.chrome")
                }
                else -> getMainScreenIntent(uri)
            }
            logUnknownUri(uri)
            return intent
        }

        // Without a stored user, the link's country becomes the selected one and the splash screen
        // takes over, before any country comparison.
        if (user == null) {
            CountryUtils.getInstance().setSelectedCountryCode(context, lc.countryCode)
            return getMainScreenIntent(uri)
        }

        // Checking country
        if (lc.countryCode != cc.countryCode) {
            // Returning null makes dispatchIntent do nothing, so the dialog is the only response.
            logCountryMismatch(cc.countryCode, lc.countryCode)
            view.showWrongCountryDialog(lc)
            return null
        }

        when {
            HOME.ordinal == m -> intent = mIntents.newSplashActivity(context)

            // For /venues/12/ the path segments are [venues, 12], so index 1 is the venue id 12.
            VENUES.ordinal == m -> {
                val venueId = uri.pathSegments[1].toInt()
                intent = mIntents.newVenueDetailActivity(context, venueId, couponCode)
            }
            CENTROS.ordinal == m -> {
                val venueId = uri.pathSegments[1].toInt()
                intent = mIntents.newVenueDetailActivity(context, venueId, couponCode)
            }
            // For /venues/12/service/34, index 3 gives service 34 and index 1 gives venue 12; the
            // coupon and day query values are passed along as read.
            SERVICE.ordinal == m -> {
                val serviceId = uri.pathSegments[3].toInt()
                val venueId = uri.pathSegments[1].toInt()
                intent = mIntents.newVenueServiceDetailActivity(context, serviceId, venueId, couponCode, day)
            }
            SERVICIOS.ordinal == m -> {
                val serviceId = uri.pathSegments[3].toInt()
                val venueId = uri.pathSegments[1].toInt()
                intent = mIntents.newVenueServiceDetailActivity(context, serviceId, venueId, couponCode, day)
            }
            // BRANCH paths are not parsed here; the splash screen receives the whole URI.
            BRANCH.ordinal == m -> {
                intent = getMainScreenIntent(uri)
            }
            PRODUCTS.ordinal == m -> {
                val productId = uri.pathSegments[3].toInt()
                val venueId = uri.pathSegments[1].toInt()
                intent = mIntents.newProductDetailActivity(context, productId, venueId)
            }
            PRODUTOS.ordinal == m -> {
                val productId = uri.pathSegments[3].toInt()
                val venueId = uri.pathSegments[1].toInt()
                intent = mIntents.newProductDetailActivity(context, productId, venueId)
            }
            // Reached only if the matcher returns this entry rather than PRODUCTS; segment 3 is
            // passed on as a string slug.
            PRODUCT_SLUG.ordinal == m -> {
                val slug = uri.pathSegments[3]
                val venueId = uri.pathSegments[1].toInt()
                intent = mIntents.newProductDetailActivity(context, slug, venueId)
            }
            PRODUTOS_SLUG.ordinal == m -> {
                val slug = uri.pathSegments[3]
                val venueId = uri.pathSegments[1].toInt()
                intent = mIntents.newProductDetailActivity(context, slug, venueId)
            }
            BOOKINGS.ordinal == m -> {
                val bookingId = uri.pathSegments[3].toInt()
                intent = mIntents.newBookingDetailActivity(context, bookingId)
            }
            RESERVAS.ordinal == m -> {
                val bookingId = uri.pathSegments[3].toInt()
                intent = mIntents.newBookingDetailActivity(context, bookingId)
            }

            // For /venues/1/service/2/booking/3, segment 5 is the booking id 3; the venue and
            // service ids are not used.
            BOOKING_DETAIL.ordinal == m -> {
                val bookingId = uri.pathSegments[5].toInt()
                intent = mIntents.newBookingDetailActivity(context, bookingId)
            }
            RESERVA_DETALLE.ordinal == m -> {
                val bookingId = uri.pathSegments[5].toInt()
                intent = mIntents.newBookingDetailActivity(context, bookingId)
            }
            // For /promotions/summer-sale the slug is summer-sale.
            PROMOTION_DETAIL.ordinal == m -> {
                val slug = uri.pathSegments[1]
                intent = mIntents.newPromotionDetailActivity(context, slug)
            }
            PROMOCION_DETALLE.ordinal == m -> {
                val slug = uri.pathSegments[1]
                intent = mIntents.newPromotionDetailActivity(context, slug)
            }
            PROMOTIONS.ordinal == m -> {
                intent = mIntents.newPromotionsActivity(context)
            }
            PROMOCIONES.ordinal == m -> {
                intent = mIntents.newPromotionsActivity(context)
            }
            else -> {
                logUnknownUri(uri)
                intent = getMainScreenIntent(uri)
            }
        }

        return intent
    }

    /**
     * Fallback target. SplashActivity receives the original URI as data plus a boolean extra.
     * CLEAR_TOP closes the activities above an existing splash instance in the task.
     */
    private fun getMainScreenIntent(uri: Uri): Intent {
        return Intent(view.getContext(), SplashActivity::class.java).apply {
            putExtra("branch_force_new_session", true)
            data = uri
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    private fun logCountryMismatch(currentCountryCode: String, destinationCountryCode: String) {}

    private fun logUnknownUri(uri: Uri) {}

    /**
     * Names of the query parameters that mapWebLink reads.
     */
    companion object {
        val COUPON_CODE_QP = "coupon"
        val DAY_QA = "day"
    }
}
