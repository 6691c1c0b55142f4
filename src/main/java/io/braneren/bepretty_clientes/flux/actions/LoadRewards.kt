/*
 * Action carrying a single Page of Reward objects, not a merged list.
 */
package io.braneren.bepretty_clientes.flux.actions

import io.braneren.bepretty_clientes.models.Reward
import io.braneren.bepretty_clientes.network.Page

class LoadRewards(val rewards: Page<Reward>) : Action(LOAD_REWARDS)
