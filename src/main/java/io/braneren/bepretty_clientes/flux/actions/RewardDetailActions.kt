/*
 * Declares the reward-detail action types and two functions that load services for a reward
 * screen. Both dispatch RequestRewardServices and then run a "service" search with empty filters,
 * 10 results at a time. fetchRewardServices asks from the given offset and dispatches
 * LoadRewardServices. refreshRewardServices always starts at offset 0 and dispatches
 * SetRewardServices.
 */
package io.braneren.bepretty_clientes.flux.actions

import android.content.Context

import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.models.Reward
import io.braneren.bepretty_clientes.models.SearchObjectService
import io.braneren.bepretty_clientes.repositories.impl.SearchRepositoryImpl

val SELECT_REWARD = "select_reward"

val CLEAR_REWARD_SELECTION = "clear_reward_selection"

val LOAD_REWARD_SERVICES = "load_reward_services"

val SET_REWARD_SERVICES = "set_reward_services"

val REQUEST_REWARD_SERVICES = "request_reward_services"

val REQUEST_REWARD_SERVICES_FAIL = "request_reward_services_fail"

fun fetchRewardServices(r: Reward, offset: Int, ctx: Context){
    Dispatcher.dispatch(RequestRewardServices())
    // Every result is cast to SearchObjectService, so a result of any other type throws
    // ClassCastException inside the callback.
    SearchRepositoryImpl().searchByMatchType(ctx,"service", "", "", offset, 10, emptyList(), emptyList()) { servicesFound ->
        Dispatcher.dispatch(LoadRewardServices(servicesFound.map { it as SearchObjectService }))
    }
}

fun refreshRewardServices(r: Reward, ctx: Context){
    Dispatcher.dispatch(RequestRewardServices())
    val searchRepoImpl = SearchRepositoryImpl()
    // The offset is fixed at 0, so a refresh always asks for the first page of 10.
    searchRepoImpl.searchByMatchType(ctx,"service", "", "", 0, 10, emptyList(), emptyList()) { servicesFound ->
        Dispatcher.dispatch(SetRewardServices(servicesFound.map { it as SearchObjectService }))
    }
}
