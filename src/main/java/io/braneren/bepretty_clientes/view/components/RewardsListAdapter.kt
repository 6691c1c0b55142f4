/*
 * Adapts a list of rewards to reward_card items for a RecyclerView, one card per reward. Tapping a
 * card dispatches a SelectReward action for that reward and then starts RewardDetailActivity.
 */
package io.braneren.bepretty_clientes.view.components

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.flux.Dispatcher
import io.braneren.bepretty_clientes.flux.actions.SelectReward
import io.braneren.bepretty_clientes.models.Reward
import io.braneren.bepretty_clientes.view.activity.RewardDetailActivity

class RewardsListAdapter : RecyclerView.Adapter<RewardsListAdapter.RewardHolder>() {
    /**
     * Replaced wholesale by the owner, which must call notifyDataSetChanged itself, because
     * nothing here signals the change.
     */
    var rewards: List<Reward> = listOf()

    override fun onBindViewHolder(holder: RewardHolder, position: Int) {
        val reward = rewards[position]

        holder.rewardHeaderView.setReward(reward)
        // The listener captures the reward bound at this position; the action is dispatched before
        // the detail activity starts.
        holder.rewardHeaderView.setOnClickListener {
            Dispatcher.dispatch(SelectReward(reward))
            it.context.startActivity(RewardDetailActivity.getCallingIntent(it.context))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.reward_card, parent, false)
        return RewardHolder(itemView)
    }

    override fun getItemCount() = rewards.size

    class RewardHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * The lookup runs once per holder, and recycled holders reuse the same RewardHeaderView.
         */
        val rewardHeaderView = itemView.findViewById(R.id.rewardHeaderView) as RewardHeaderView
    }
}
