/*
 * Keeps rewards state in one process-wide store: the Dispatcher passes each action to handle,
 * reduce builds the next state, and listeners hear about changes. Reward pages and the credit
 * total share one status field and one error field, so the latest of these actions sets both. New
 * subscribers get the current state at once.
 */
package io.braneren.bepretty_clientes.flux.stores

import io.braneren.bepretty_clientes.flux.ASYNC_STATE_DONE
import io.braneren.bepretty_clientes.flux.ASYNC_STATE_LOADING
import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.flux.actions.Action
import io.braneren.bepretty_clientes.flux.actions.LOAD_REWARDS
import io.braneren.bepretty_clientes.flux.actions.LOAD_TOTAL_CREDITS
import io.braneren.bepretty_clientes.flux.actions.LoadRewards
import io.braneren.bepretty_clientes.flux.actions.LoadTotalCredits
import io.braneren.bepretty_clientes.flux.actions.REQUEST_REWARDS
import io.braneren.bepretty_clientes.flux.actions.REQUEST_REWARDS_FAIL
import io.braneren.bepretty_clientes.flux.actions.REQUEST_TOTAL_CREDITS
import io.braneren.bepretty_clientes.flux.actions.REQUEST_TOTAL_CREDITS_FAIL
import io.braneren.bepretty_clientes.flux.actions.RequestRewardsFail
import io.braneren.bepretty_clientes.flux.actions.RequestTotalCreditsFail
import io.braneren.bepretty_clientes.models.Reward
import io.braneren.bepretty_clientes.network.Page
import io.braneren.bepretty_clientes.network.RestError

object RewardsStore : Store {

    /**
     * Starts idle with no rewards, no page, no credits and no error, so a new subscriber gets a
     * usable empty state.
     */
    var state: RewardsStoreState = RewardsStoreState(
            status = ASYNC_STATE_DONE,
            rewards = listOf(),
            error = null,
            lastPage = null,
            totalCredits = null
    )

    /**
     * Runs on first access to the object, so the store receives no actions until something touches
     * RewardsStore.
     */
    init {
        Dispatcher.subscribe(this)
    }

    var subscriptions: MutableList<RewardsStore.StateChangeListener> = mutableListOf()

    override fun handle(action: Action) {
        val oldState = state
        state = reduce(oldState, action)
        // RewardsStoreState is not a data class, so this compares references: every recognised
        // action yields a new instance and notifies listeners even when the values match, while
        // unknown actions return the same instance and notify nobody.
        if (state != oldState) {
            subscriptions.forEach {
                it.onStateChange(state)
            }
        }
    }

    private fun reduce(state: RewardsStoreState, action: Action): RewardsStoreState {
        return when(action.type) {
            // A loaded page replaces the list rather than appending to it, and keeps the credit
            // total already held.
            LOAD_REWARDS -> {
                action as LoadRewards
                RewardsStoreState(ASYNC_STATE_DONE, lastPage = action.rewards, rewards = action.rewards.elements, error = null, totalCredits = state.totalCredits)
            }
            REQUEST_REWARDS -> {
                RewardsStoreState(ASYNC_STATE_LOADING, rewards = state.rewards, error = null, lastPage = state.lastPage, totalCredits = state.totalCredits)
            }
            REQUEST_REWARDS_FAIL -> {
                action as RequestRewardsFail
                RewardsStoreState(ASYNC_STATE_DONE, rewards = state.rewards, error = action.error, lastPage = state.lastPage, totalCredits = state.totalCredits)
            }
            LOAD_TOTAL_CREDITS -> {
                action as LoadTotalCredits
                RewardsStoreState(ASYNC_STATE_DONE, rewards = state.rewards, error = null, lastPage = state.lastPage, totalCredits = action.totalCredits)
            }
            REQUEST_TOTAL_CREDITS -> {
                RewardsStoreState(ASYNC_STATE_LOADING, rewards = state.rewards, error = null, lastPage = state.lastPage, totalCredits = state.totalCredits)
            }
            REQUEST_TOTAL_CREDITS_FAIL -> {
                action as RequestTotalCreditsFail
                RewardsStoreState(ASYNC_STATE_DONE, rewards = state.rewards, error = action.error, lastPage = state.lastPage, totalCredits = state.totalCredits)
            }
            else -> state
        }
    }

    /**
     * Calls the listener right away with the current state and returns it, so the caller can later
     * pass the same object to unsubscribe; adding it twice means two calls per change.
     */
    fun subscribe(stateHandler: StateChangeListener): StateChangeListener {
        subscriptions.add(stateHandler)
        stateHandler.onStateChange(state)
        return stateHandler
    }

    fun unsubscribe(stateHandler: StateChangeListener){
        subscriptions.remove(stateHandler)
    }


    class RewardsStoreState(
            val status: String,
            val lastPage: Page<Reward>?,
            val rewards: List<Reward>,
            val totalCredits: Double?,
            val error: RestError?
    )

    interface StateChangeListener {
        fun onStateChange(state: RewardsStoreState)
    }
}
