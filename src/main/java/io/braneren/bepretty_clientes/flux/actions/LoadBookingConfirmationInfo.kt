/*
 * Action bundling booking confirmation info with venue options, both delivered together under
 * LOAD_BOOKING_CONFIRMATION_INFO.
 */
package io.braneren.bepretty_clientes.flux.actions

import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationInfo
import io.braneren.bepretty_clientes.models.VenueOptions

class LoadBookingConfirmationInfo (val bookingConfirmationInfo: BookingConfirmationInfo, val venueOptions: VenueOptions ) : Action(LOAD_BOOKING_CONFIRMATION_INFO)
