/*
 * Action carrying a non-null list of services, tagged SET_REWARD_SERVICES.
 */
package io.braneren.bepretty_clientes.flux.actions

import io.braneren.bepretty_clientes.models.SearchObjectService

class SetRewardServices(val services: List<SearchObjectService>): Action(SET_REWARD_SERVICES)
