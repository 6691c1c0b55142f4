/*
 * Contract for a screen that draws a booking's confirmation details together with the venue's
 * options.
 */
package io.braneren.bepretty_clientes.view

import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationInfo
import io.braneren.bepretty_clientes.models.VenueOptions

interface BookingConfirmationInfoView {
    fun render(bookingConfirmationInfo: BookingConfirmationInfo, venueOptions: VenueOptions)
}
