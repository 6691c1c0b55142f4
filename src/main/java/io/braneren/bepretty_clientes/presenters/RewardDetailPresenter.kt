/*
 * Shows a reward and its services, paging through the services held in RewardDetailStore. Each
 * state change is handled in priority order: an error is shown, a loading status shows a services
 * loading indicator, and otherwise a present reward is rendered with its services. After each
 * render the presenter records the reward and uses the service count as the next offset. While no
 * last page is reported it requests the next page, so pages are fetched one after another, driven
 * by store updates.
 */
package io.braneren.bepretty_clientes.presenters

import io.braneren.bepretty_clientes.flux.ASYNC_STATE_LOADING
import io.braneren.bepretty_clientes.flux.actions.fetchRewardServices
import io.braneren.bepretty_clientes.flux.actions.refreshRewardServices
import io.braneren.bepretty_clientes.flux.stores.RewardDetailStore
import io.braneren.bepretty_clientes.models.Reward
import io.braneren.bepretty_clientes.view.RewardDetailView

class RewardDetailPresenter {

    var view: RewardDetailView? = null

    lateinit var stateHandler: RewardDetailStore.StateChangeListener
    var reward: Reward? = null
    /**
     * Offset for the next fetch, equal to the number of services in the last rendered state.
     */
    var offset: Int = 0

    fun init() {
        stateHandler = RewardDetailStore.subscribe(object : RewardDetailStore.StateChangeListener {
            override fun onStateChange(state: RewardDetailStore.RewardDetailStoreState) {
                if (state.error != null) {
                    view?.showError(state.error?.message)
                } else if (state.status == ASYNC_STATE_LOADING) {
                    view?.showServicesLoading()
                } else {
                    if (state.reward != null) {
                        reward = state.reward
                        // For example, with 20 services in the state, the next fetch starts at
                        // offset 20.
                        offset = state.services.size
                        view?.render(state.reward!!, state.services)
                        // Keep paging until the store reports the last page
                        if (state.lastPage == null && state.status != ASYNC_STATE_LOADING) {
                            loadRewardServices()
                        }
                    }
                }
            }
        })
    }

    fun destroy() {
        view = null
        RewardDetailStore.unsubscribe(stateHandler)
    }

    fun loadRewardServices() {
        // Fetching needs a reward already taken from the store and a view with a Context;
        // otherwise the call does nothing, for example once destroy has cleared the view.
        if (reward != null && view != null && view!!.getContext() != null) {
            fetchRewardServices(reward!!, offset, view!!.getContext()!!)
        }
    }

    fun refreshRewardServices(r: Reward) {
        if (view != null && view!!.getContext() != null) {
            // This resolves to the imported refreshRewardServices action, not this method, because
            // the argument count differs.
            refreshRewardServices(r, view!!.getContext()!!)
        }
    }

}
