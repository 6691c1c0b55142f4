/*
 * An action with no payload, dispatched under the REQUEST_SHIPPING_ADDRESSES type.
 */
package io.braneren.bepretty_clientes.flux.actions

class RequestShippingAddresses : Action(REQUEST_SHIPPING_ADDRESSES)
