/*
 * An action with no payload, dispatched under the REQUEST_REWARD_SERVICES type.
 */
package io.braneren.bepretty_clientes.flux.actions

class RequestRewardServices : Action(REQUEST_REWARD_SERVICES)
