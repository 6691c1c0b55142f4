/*
 * Lets the presenter drive the screen without knowing the activity; messages go as string resource
 * ids.
 */
package io.braneren.bepretty_clientes.view

import android.content.Context

import io.braneren.bepretty_clientes.models.CreditsPreview
import io.braneren.bepretty_clientes.models.Service
import io.braneren.bepretty_clientes.models.Venue
import io.braneren.bepretty_clientes.models.VenueOptions

/**
 * The service detail screen, as VenueServiceDetailPresenter drives it.
 */
interface VenueServiceDetailView {
    fun getContext(): Context
    fun showLoading()
    fun showMessage(messageId: Int)
    /**
     * creditsPreview is nullable, so the service renders even without a credits figure.
     */
    fun renderService(service: Service, venue: Venue, creditsPreview: CreditsPreview?)
    fun showCouponMessage(couponCode: String)
    fun finish()
    /**
     * couponCode and date may be null when a booking starts with no coupon or preset day.
     */
    fun startBooking(venue: Venue, venueOptions: VenueOptions, service: Service, couponCode: String?, date: String?)
}
