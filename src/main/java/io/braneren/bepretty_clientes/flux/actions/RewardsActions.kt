/*
 * Starts the rewards list and credit total loads for the flux layer. Each function first
 * dispatches a request action, then calls a repository. In the repository's callback it dispatches
 * either a load action with the data or a fail action that wraps a RestError. The two repositories
 * are shared top-level state.
 */
package io.braneren.bepretty_clientes.flux.actions

import android.content.Context

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest
import io.braneren.bepretty_clientes.network.RestError
import io.braneren.bepretty_clientes.repositories.RewardsRepository
import io.braneren.bepretty_clientes.repositories.UserRepository
import io.braneren.bepretty_clientes.repositories.impl.RewardsRepositoryImpl
import io.braneren.bepretty_clientes.repositories.impl.UserRepositoryImpl
import io.braneren.bepretty_clientes.repositories.listeners.DataFetchedListener

val LOAD_REWARDS = "load_rewards"
val LOAD_TOTAL_CREDITS = "load_total_credits"
val REQUEST_REWARDS = "request_rewards"
val REQUEST_REWARDS_FAIL = "request_rewards_fail"
val REQUEST_TOTAL_CREDITS = "request_total_credits"
val REQUEST_TOTAL_CREDITS_FAIL = "request_total_credits_fail"

/**
 * These are vars rather than vals, so another implementation can be assigned, and it then serves
 * every later call in the process.
 */
var rewardsRepo: RewardsRepository = RewardsRepositoryImpl()
var userRepository: UserRepository = UserRepositoryImpl()

fun fetchRewards(ctx: Context) {
    // This is dispatched before the repository call, so listeners always see the request action
    // ahead of any load or fail action.
    Dispatcher.dispatch(RequestRewards())
    rewardsRepo.getAllRewards(ctx, PageRequest(0, 0)) {
            rewardsPage ->
        if (rewardsPage != null)
            Dispatcher.dispatch(LoadRewards(rewardsPage))
        else
            Dispatcher.dispatch(RequestRewardsFail(RestError(0, ctx.getString(R.string.failed_to_get_rewards))))
    }
}

fun fetchTotalCredits(ctx: Context) {
    Dispatcher.dispatch(RequestTotalCredits())
    userRepository.getTotalCredits(ctx, object: DataFetchedListener<Double> {
        override fun onDataRetrieved(data: Double?) {
            // Only a non-null total produces a load action; a null one dispatches nothing after
            // the request action.
            data?.let {
                Dispatcher.dispatch(LoadTotalCredits(it))
            }
        }

        override fun onFail(errorMessage: String, errorCode: Int) {
            // Passes the repository's code and message through unchanged inside a RestError.
            Dispatcher.dispatch(
                RequestTotalCreditsFail(
                    RestError(
                        errorCode,
                        errorMessage
                    )
                )
            )
        }
    })
}
