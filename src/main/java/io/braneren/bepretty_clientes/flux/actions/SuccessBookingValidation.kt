/*
 * Action carrying a BookingAPI result, tagged with SUCCESS_VALIDATE_BOOKING type.
 */
package io.braneren.bepretty_clientes.flux.actions

import io.braneren.bepretty_clientes.models.BookingAPI

class SuccessBookingValidation(val bookingApi: BookingAPI): Action(SUCCESS_VALIDATE_BOOKING)
