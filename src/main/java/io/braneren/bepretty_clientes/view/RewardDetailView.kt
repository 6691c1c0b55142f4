/*
 * Contract for a reward detail screen that renders a reward with its services, shows services
 * loading or an error, and exposes its context.
 */
package io.braneren.bepretty_clientes.view

import android.content.Context

import io.braneren.bepretty_clientes.models.Reward
import io.braneren.bepretty_clientes.models.SearchObjectService

interface RewardDetailView {
    fun render(reward: Reward, services: List<SearchObjectService>)
    fun showServicesLoading()
    fun showError(msg: String?)
    fun getContext(): Context
}
