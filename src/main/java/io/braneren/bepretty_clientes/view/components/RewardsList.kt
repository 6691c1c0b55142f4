/*
 * Shows the user's rewards as a horizontal scrolling list and their total credits in a separate
 * clickable panel, with a shared loader view. init inflates the layout, attaches itself to a
 * RewardsPresenter and immediately requests both rewards and total credits. The presenter's
 * results come back through the two render overloads, while showError, showLoading and stopLoading
 * cover the other view callbacks. A click on the credits panel is forwarded to
 * onActionClickListener, and disconnect destroys the presenter.
 */
package io.braneren.bepretty_clientes.view.components

import android.app.Activity
import android.content.Context
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.models.Price
import io.braneren.bepretty_clientes.models.Reward
import io.braneren.bepretty_clientes.presenters.RewardsPresenter
import io.braneren.bepretty_clientes.util.Libcomun
import io.braneren.bepretty_clientes.view.ContainerView
import io.braneren.bepretty_clientes.view.RewardsView
import io.braneren.bepretty_clientes.view.interfaces.Action
import io.braneren.bepretty_clientes.view.interfaces.OnActionClickListener

class RewardsList : LinearLayout, RewardsView, ContainerView {
    var rewardsList: RecyclerView? = null
    var rewardsListTitle: TextView? = null

    var rewardsListAdapter: RewardsListAdapter? = null
    var rewardsListPresenter: RewardsPresenter = RewardsPresenter()
    /**
     * Set by the host; while it is null, clicks on the credits panel do nothing.
     */
    var onActionClickListener: OnActionClickListener? = null
    var loaderView: View? = null

    var totalPrettyCreditsView: View? = null
    var totalPrettyCreditsTextView: TextView? = null
    var rewardsContainer: View? = null

    /**
     * Repeats the same two requests that init makes, so the host can reload both parts without
     * recreating the view.
     */
    fun refresh() {
        rewardsListPresenter.loadRewards()
        rewardsListPresenter.getTotalCredits()
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        val view = inflate(this.context, R.layout.home_rewards_list, this)
        loaderView = view.findViewById(R.id.loader)
        rewardsListTitle = view.findViewById(R.id.rewards_list_title) as TextView
        rewardsListAdapter = RewardsListAdapter()
        rewardsList = view.findViewById(R.id.rewards_list) as RecyclerView
        rewardsContainer = view.findViewById(R.id.home_rewards_container)

        totalPrettyCreditsView = view.findViewById(R.id.bp_total_credits_element)
        totalPrettyCreditsTextView = view.findViewById(R.id.total_credits) as TextView

        // Items run left to right (reverseLayout is false), and position 0 is the leftmost.
        rewardsList!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rewardsList!!.adapter = rewardsListAdapter

        // The view is attached and init() called before the first loads, so the presenter has this
        // component as its target when results arrive.
        rewardsListPresenter.view = this
        rewardsListPresenter.init()
        rewardsListPresenter.loadRewards()
        rewardsListPresenter.getTotalCredits()
    }

    override fun render(rewards: List<Reward>) {
        // An empty list hides the list only after the presenter reports a completed load, and that
        // branch leaves the loader as it is. An empty list before the first load falls to the else
        // branch, which stops the loader and shows an empty list.
        if (rewards.isEmpty() && rewardsListPresenter.loadedOnce) {
            rewardsList?.visibility = View.GONE
        } else {
            stopLoading()
            rewardsList?.visibility = View.VISIBLE
            rewardsListAdapter?.rewards = rewards
            rewardsListAdapter?.notifyDataSetChanged()
            // Each new data set scrolls back to the first reward.
            rewardsList?.smoothScrollToPosition(0)
        }
    }

    override fun render(totalCredits: Double?) {
        // A null total hides the credits panel and leaves the loader untouched.
        if(totalCredits != null){
            stopLoading()
            totalPrettyCreditsView?.visibility = View.VISIBLE

            // Locale and currency come from the stored country code, so the same total is
            // formatted differently per country.
            val country = Libcomun.getStoredCountryCode(context!!)
            val config = CountryConfigurationFactory.get(country)
            totalPrettyCreditsTextView?.text = Price.getFormatted(config.locale,config.currency,totalCredits)
            // A new listener is set on every render and replaces the previous one; the lookup of
            // onActionClickListener happens at click time.
            totalPrettyCreditsView?.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    onActionClickListener?.onAction(Action.GO_TO_PRETTY_CREDITS)
                }
            })
        } else {
            totalPrettyCreditsView?.visibility = View.GONE
        }
    }

    override fun showError(error: String?) {
        // Errors show only while this view is attached to a parent and a message exists. They also
        // need an Activity context: the Snackbar is anchored to the activity's content root, and
        // otherwise the error is dropped.
        if(parent != null && error != null){
            val activity: Activity? = context as? Activity
            if(activity != null) {
                val view = activity.findViewById<View>(android.R.id.content)
                Snackbar.make(view, error, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    override fun showLoading() {
        loaderView?.visibility = View.VISIBLE
    }

    override fun stopLoading() {
        loaderView?.visibility = View.GONE
    }

    override fun disconnect() {
        rewardsListPresenter.destroy()
    }

}
