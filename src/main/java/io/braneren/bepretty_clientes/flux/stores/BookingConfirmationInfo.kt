/*
 * Holds the details of a confirmed booking; every field is fixed except providerAlias, which may
 * be null.
 */
package io.braneren.bepretty_clientes.flux.stores

class BookingConfirmationInfo(
	val serviceName: String,
	val serviceDescription: String,
	val serviceDuration: Number,
	val venueName: String,
	val venueAddress: String,
	val phoneNumber: String,
	val bookingNote: String,
	val bookingDate: String,
	var providerAlias: String?
)
