/*
 * The two ways an order reaches the customer: picked up at the venue or delivered to a location.
 */
package io.braneren.bepretty_clientes.application

/**
 * Each constant carries the string the server uses for the delivery method.
 */
enum class DeliveryMethod(val deliveryMethodString: String) {
    PICK_UP_AT_VENUE ("pick_up_at_venue"),
    DELIVER_AT_LOCATION ("deliver_at_location");
}
