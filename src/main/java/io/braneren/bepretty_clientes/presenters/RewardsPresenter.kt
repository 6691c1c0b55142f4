/*
 * Loads the rewards list and the total credits through fetch actions and renders what RewardsStore
 * reports into a RewardsView. loadRewards and getTotalCredits show loading and start a fetch only
 * when the view has a Context. Results come back through the listener that init registers, and an
 * error in the state takes precedence over everything else.
 */
package io.braneren.bepretty_clientes.presenters

import io.braneren.bepretty_clientes.flux.ASYNC_STATE_LOADING
import io.braneren.bepretty_clientes.flux.actions.fetchRewards
import io.braneren.bepretty_clientes.flux.actions.fetchTotalCredits
import io.braneren.bepretty_clientes.flux.stores.RewardsStore
import io.braneren.bepretty_clientes.view.RewardsView

class RewardsPresenter {

    var view: RewardsView? = null

    var loadedOnce = false
    lateinit var stateHandler: RewardsStore.StateChangeListener

    fun init() {
        stateHandler = RewardsStore.subscribe(object : RewardsStore.StateChangeListener {
            override fun onStateChange(state: RewardsStore.RewardsStoreState) {
                if (state.error != null) {
                    view?.showError(state.error?.message)
                } else if (state.status == ASYNC_STATE_LOADING) {
                    // Only the flag changes here; the view's loading indicator was already shown
                    // by loadRewards or getTotalCredits.
                    loadedOnce = true
                } else {
                    // Credits and rewards are both rendered on every state that is neither an
                    // error nor loading, whichever fetch produced it.
                    view?.render(state.totalCredits)
                    view?.render(state.rewards)
                }
            }
        })
    }

    fun destroy() {
        view = null
        RewardsStore.unsubscribe(stateHandler)
    }

    fun loadRewards() {
        if (view != null && view!!.getContext() != null) {
            view?.showLoading()

            fetchRewards(view!!.getContext()!!)
        }
    }

    fun getTotalCredits() {
        if (view != null && view!!.getContext() != null) {
            view?.showLoading()

            fetchTotalCredits(view!!.getContext()!!)
        }
    }

}
