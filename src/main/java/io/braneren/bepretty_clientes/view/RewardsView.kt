/*
 * Contract for a rewards screen with loading control, separate renders for the reward list and the
 * nullable total credits, error display, and its context.
 */
package io.braneren.bepretty_clientes.view

import android.content.Context

import io.braneren.bepretty_clientes.models.Reward

interface RewardsView {
    fun showLoading()
    fun stopLoading()
    fun render(rewards: List<Reward>)
    fun render(totalCredits: Double?)
    fun showError(error: String?)
    fun getContext(): Context
}
