/*
 * Action carrying a BookingAPI result, tagged with SUCCESS_CREATE_UPDATE_BOOKING type.
 */
package io.braneren.bepretty_clientes.flux.actions

import io.braneren.bepretty_clientes.models.BookingAPI

class SuccessCreateOrUpdateBooking(val bookingApi: BookingAPI): Action(SUCCESS_CREATE_UPDATE_BOOKING)
