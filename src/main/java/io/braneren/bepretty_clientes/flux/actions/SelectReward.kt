/*
 * Action carrying the selected reward, tagged with SELECT_REWARD type.
 */
package io.braneren.bepretty_clientes.flux.actions

import io.braneren.bepretty_clientes.models.Reward

class SelectReward(val reward: Reward) : Action(SELECT_REWARD)
