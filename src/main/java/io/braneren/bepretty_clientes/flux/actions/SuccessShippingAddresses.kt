/*
 * Action carrying a list of shipping addresses, tagged SUCCESS_SHIPPING_ADDRESSES.
 */
package io.braneren.bepretty_clientes.flux.actions

import io.braneren.bepretty_clientes.models.ShippingAddress

class SuccessShippingAddresses(val shippingAddresses: List<ShippingAddress>): Action(SUCCESS_SHIPPING_ADDRESSES)
