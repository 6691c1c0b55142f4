/*
 * Action with no payload, typed with the reward selection clearing constant.
 */
package io.braneren.bepretty_clientes.flux.actions

class ClearRewardSelection : Action(CLEAR_REWARD_SELECTION)
