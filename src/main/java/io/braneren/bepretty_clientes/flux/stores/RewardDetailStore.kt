/*
 * Keeps the reward a user selected together with its paged list of services, the request status
 * and the last error. Dispatcher delivers each action to handle, which swaps in the state built by
 * reduce and notifies listeners, while subscribe also gives a new listener the current state
 * straight away. Selecting a reward starts from an empty list, loaded batches are added to it, and
 * clearing the selection returns the initial state.
 */
package io.braneren.bepretty_clientes.flux.stores

import io.braneren.bepretty_clientes.concat
import io.braneren.bepretty_clientes.flux.ASYNC_STATE_DONE
import io.braneren.bepretty_clientes.flux.ASYNC_STATE_LOADING
import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.flux.actions.Action
import io.braneren.bepretty_clientes.flux.actions.CLEAR_REWARD_SELECTION
import io.braneren.bepretty_clientes.flux.actions.LOAD_REWARD_SERVICES
import io.braneren.bepretty_clientes.flux.actions.LoadRewardServices
import io.braneren.bepretty_clientes.flux.actions.REQUEST_REWARD_SERVICES
import io.braneren.bepretty_clientes.flux.actions.REQUEST_REWARD_SERVICES_FAIL
import io.braneren.bepretty_clientes.flux.actions.RequestRewardServicesFail
import io.braneren.bepretty_clientes.flux.actions.SELECT_REWARD
import io.braneren.bepretty_clientes.flux.actions.SET_REWARD_SERVICES
import io.braneren.bepretty_clientes.flux.actions.SelectReward
import io.braneren.bepretty_clientes.flux.actions.SetRewardServices
import io.braneren.bepretty_clientes.models.Reward
import io.braneren.bepretty_clientes.models.SearchObjectService
import io.braneren.bepretty_clientes.network.RestError

object RewardDetailStore : Store {
    /**
     * Not a data class, so handle can only compare it by reference; lastPage holds just the most
     * recent batch received, while services gathers them all.
     */
    class RewardDetailStoreState(
        val reward: Reward?,
        val services: List<SearchObjectService>,
        val lastPage: List<SearchObjectService>?,
        val error: RestError?,
        val status: String)

    init {
        Dispatcher.subscribe(this)
    }

    var initialState = RewardDetailStoreState(null, listOf(), null, null, ASYNC_STATE_DONE)
    var state = initialState;
    interface StateChangeListener { fun onStateChange(state: RewardDetailStoreState) }
    var subscriptions: MutableList<StateChangeListener> = mutableListOf();

    override fun handle(action: Action)  {
        val previousState = state;
        state = reduce(previousState, action);
        // Every handled branch builds a new instance, so listeners are told even when the fields
        // are unchanged; only unhandled types, and CLEAR_REWARD_SELECTION when the state already
        // is the initial one, skip notification.
        if (state !== previousState) {
            subscriptions.forEach { it.onStateChange(state) }
        }
    }

    private fun reduce(state: RewardDetailStoreState, action: Action): RewardDetailStoreState {
        when (action.type) {
            // Switching rewards discards the previous reward's services, page and error.
            SELECT_REWARD -> return RewardDetailStoreState(
                (action as SelectReward).reward,
                listOf(), null,
                null,
                ASYNC_STATE_DONE
            )
            REQUEST_REWARD_SERVICES -> return RewardDetailStoreState(
                state.reward,state.services,state.lastPage,null,ASYNC_STATE_LOADING
            )
            // A failure keeps the services already loaded and only records the error.
            REQUEST_REWARD_SERVICES_FAIL -> return RewardDetailStoreState(
                state.reward,state.services,state.lastPage,(action as RequestRewardServicesFail).error,ASYNC_STATE_DONE
            )
            // Passes the existing list and the new batch to concat for services, and keeps the
            // batch alone as lastPage.
            LOAD_REWARD_SERVICES -> return RewardDetailStoreState(
                state.reward,
                state.services.concat((action as LoadRewardServices).services),
                action.services,
                null,
                ASYNC_STATE_DONE
            )
            // Replaces the list outright instead of adding to it; the same list becomes both
            // services and lastPage.
            SET_REWARD_SERVICES -> return RewardDetailStoreState(
                state.reward,
                (action as SetRewardServices).services,
                action.services,
                null,
                ASYNC_STATE_DONE
            )
            CLEAR_REWARD_SELECTION -> return initialState
        }
        return state
    }

    /**
     * Calls the listener once with the current state before returning it for a later unsubscribe.
     */
    fun subscribe(stateHandler: StateChangeListener): StateChangeListener {
        subscriptions.add(stateHandler)
        stateHandler.onStateChange(state)
        return stateHandler
    }

    fun unsubscribe(stateHandler: StateChangeListener) { subscriptions.remove(stateHandler) }
}
