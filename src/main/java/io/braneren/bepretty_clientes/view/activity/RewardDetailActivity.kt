/*
 * Shows one reward's details. The activity binds its views, attaches itself to
 * RewardDetailPresenter as the view and calls init. The presenter then reports back through
 * render, showServicesLoading and showError. render fills the header, the description and the
 * service list, then renderAdditionalInfo turns the reward's trigger and good-creation data into
 * display strings, using the locale and currency of the stored country. The isLoading flag is
 * shared between the scroll listener and these callbacks, so more services are not requested while
 * a load is shown as running. onDestroy goes through disconnect to destroy the presenter.
 */
package io.braneren.bepretty_clientes.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.models.Category
import io.braneren.bepretty_clientes.models.Reward
import io.braneren.bepretty_clientes.models.SearchObjectService
import io.braneren.bepretty_clientes.models.storage.StorageAPI
import io.braneren.bepretty_clientes.payments.BookingPaymentMethod
import io.braneren.bepretty_clientes.presenters.RewardDetailPresenter
import io.braneren.bepretty_clientes.util.DateUtils
import io.braneren.bepretty_clientes.util.Libcomun
import io.braneren.bepretty_clientes.view.ContainerView
import io.braneren.bepretty_clientes.view.RewardDetailView
import io.braneren.bepretty_clientes.view.adapters.SearchObjectsRecyclerAdapter
import io.braneren.bepretty_clientes.view.components.RewardHeaderView

/**
 * Reward detail screen
 *
 */
class RewardDetailActivity : AppCompatActivity(), RewardDetailView, ContainerView {

    /**
     * Set to true by showServicesLoading and back to false by render or showError. While it is
     * true, the scroll listener requests nothing.
     */
    var isLoading: Boolean = false

    lateinit var rewardHeaderView: RewardHeaderView
    lateinit var rewardCard: View
    lateinit var rewardTextView: TextView
    lateinit var couponValidityTextView: TextView
    lateinit var categoriesTextView: TextView
    lateinit var minimumServicePriceTextView: TextView
    lateinit var minimumServicePriceToWinTextView: TextView
    lateinit var maximumRewardTextView: TextView
    lateinit var platformTextView: TextView
    lateinit var paymentMethodAllowedTextView: TextView
    lateinit var rewardText: TextView
    lateinit var servicesList: RecyclerView
    lateinit var scroll: NestedScrollView
    lateinit var seeMoreButton: View
    lateinit var additionalInfo: View

    /**
     * Built together with the activity. Its view is assigned in onCreate before init, and it is
     * destroyed from onDestroy through disconnect.
     */
    val rewardDetailPresenter = RewardDetailPresenter()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_reward_detail)
        initializeToolbar()

        // The view is attached before any view lookup. init runs last, after every lateinit field
        // and listener is bound, so a callback it triggers finds them all set.
        rewardDetailPresenter.view = this

        rewardHeaderView = findViewById(R.id.rewardHeaderView)
        rewardCard = findViewById(R.id.reward_card)
        rewardTextView = findViewById(R.id.reward_value)
        couponValidityTextView = findViewById(R.id.coupon_validity)
        minimumServicePriceTextView = findViewById(R.id.minimum_service_price)
        minimumServicePriceToWinTextView = findViewById(R.id.minimum_service_price_reward)
        maximumRewardTextView = findViewById(R.id.maximum_reward)
        categoriesTextView = findViewById(R.id.categories)
        platformTextView = findViewById(R.id.platform)
        paymentMethodAllowedTextView = findViewById(R.id.payment_method_allowed)
        rewardText = findViewById(R.id.rewardText)
        servicesList = findViewById(R.id.services_list)
        scroll = findViewById(R.id.scroll_view)
        seeMoreButton = findViewById(R.id.see_more_button)
        additionalInfo = findViewById(R.id.reward_additional_info)

        // The adapter starts with an empty list, and render replaces its data later.
        servicesList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        servicesList.adapter =
            SearchObjectsRecyclerAdapter(
                this,
                mutableListOf(),
                R.layout.search_relevant_entry,
                true
            )
        // With nested scrolling off, the list scrolls as part of the outer NestedScrollView, which
        // is the view the load-more listener watches. The size is not fixed because rows are added
        // as pages and loaders arrive.
        servicesList.isNestedScrollingEnabled = false;
        servicesList.setHasFixedSize(false);
        // Load more services when the scroll gets close to the bottom
        scroll.setOnScrollChangeListener { view: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            if (!isLoading && scrollY >= (view.getChildAt(0).measuredHeight - view.measuredHeight - 1000)) {
                // Example: content height 5000 and viewport height 1500 give a threshold of 5000 -
                // 1500 - 1000 = 2500, so from scrollY 2500 on (within 1000 px of the end) a load
                // is requested. Every scroll event past that point calls again until isLoading
                // becomes true.
                rewardDetailPresenter.loadRewardServices()
            }
        }
        // Reveals the additional info one time. The button hides itself and nothing on this screen
        // shows it again.
        seeMoreButton.setOnClickListener {
            seeMoreButton.visibility = View.GONE
            additionalInfo.visibility = View.VISIBLE
        }
        rewardDetailPresenter.init()
    }

    private fun initializeToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The title comes from a string resource. setToolbarTitle hides the title view if that
        // string is empty.
        this.setToolbarTitle(this.getString(R.string.reward_detail_activity_title))
        this.setSupportActionBar(toolbar)
        // The action bar's own title is turned off so only the custom toolbar_title view shows
        // text. Enabling home-as-up makes the back arrow reach onOptionsItemSelected as
        // android.R.id.home.
        this.supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun setToolbarTitle(venueName: String?) {
        val view = this.findViewById<TextView>(R.id.toolbar_title)

        // A null or empty title hides the view instead of showing blank text.
        if (venueName?.isNotEmpty() == true) {
            view.text = venueName
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // The presenter is torn down before the activity finishes its own destruction.
        disconnect()
        super.onDestroy()
    }

    override fun disconnect() {
        rewardDetailPresenter.destroy()
    }

    /**
     * Builds each detail string first and assigns them all at the end. Every optional field falls
     * back to a localized "any", "no minimum" or "no maximum" text instead of staying blank.
     */
    fun renderAdditionalInfo(r: Reward) {
        val countryCode = Libcomun.getStoredCountryCode(this)
        val countryConfig = CountryConfigurationFactory.get(countryCode)
        val storageAPI = StorageAPI(this)
        val categories = storageAPI.categoriesHashMap

        val categoryIds = r.triggerSpecificationData.categoryIds
        // IDs with no entry in the stored categories map are dropped, so unknown categories are
        // skipped silently.
        val categoriesArray = categoryIds.map { categories[it] }.filterNotNull()

        var categoryNames = ""
        // Names are joined with newlines, with none after the last one. For example, Hair and
        // Nails give "Hair\nNails".
        categoriesArray.forEachIndexed { index, s: Category ->
            categoryNames = if (index == categoriesArray.size - 1) {
                categoryNames + s.name
            } else {
                categoryNames + s.name + "\n"
            }
        }
        // Empty happens when there are no IDs or none of them matched, and both cases show "any".
        if (categoryNames.isEmpty()) {
            categoryNames = this.getString(R.string.bp_credits_any)
        }
        val minimumTriggerMoneyValue = if (r.triggerSpecificationData.minValue != null) {
            r.triggerSpecificationData.minValue.getFormatted(
                countryConfig.locale,
                countryConfig.currency
            )
        } else {
            this.getString(R.string.bp_credits_no_service_minimum)
        }
        val rewardMoneyValue = if (r.goodCreationData.fixedValue != null) {
            r.goodCreationData.fixedValue.getFormatted(countryConfig.locale, countryConfig.currency)
        } else {
            // With no fixed value, the percentage is truncated to a whole number. For example,
            // 12.7 becomes "12%".
            r.goodCreationData.percentualValue.toFloat().toInt().toString() + "%"
        }
        val minimumRewardMoneyValue = if (r.goodCreationData.minValue != null) {
            r.goodCreationData.minValue.getFormatted(countryConfig.locale, countryConfig.currency)
        } else {
            this.getString(R.string.bp_credits_no_service_minimum)
        }
        val maximumRewardMoneyValue = if (r.goodCreationData.maxValue != null) {
            r.goodCreationData.maxValue.getFormatted(countryConfig.locale, countryConfig.currency)
        } else {
            this.getString(R.string.bp_credits_no_maximum)
        }
        // Only "mobile" and "web" get their own labels. Null and any other value both show "any".
        val platform = if (r.triggerSpecificationData.platform != null) {
            when (r.triggerSpecificationData.platform) {
                "mobile" -> {
                    this.getString(R.string.bp_credits_mobile_platform)
                }
                "web" -> {
                    this.getString(R.string.bp_credits_web_platform)
                }
                else -> {
                    this.getString(R.string.bp_credits_any)
                }
            }
        } else {
            this.getString(R.string.bp_credits_any)
        }
        val platforms = if (r.triggerSpecificationData.paymentMethod != null) {
            // Matches the stored string against the booking payment method strings. A method that
            // matches neither of the two shows "any".
            when (r.triggerSpecificationData.paymentMethod) {
                BookingPaymentMethod.CREDIT_CARD_PAYMENT_METHOD.bookingPaymentMethodString -> {
                    this.getString(R.string.credit_card_payment)
                }
                BookingPaymentMethod.LOCAL_PAYMENT_METHOD.bookingPaymentMethodString -> {
                    this.getString(R.string.local_payment)
                }
                else -> {
                    this.getString(R.string.bp_credits_any)
                }
            }
        } else {
            this.getString(R.string.bp_credits_any)
        }
        // Four cases: no dates, only an end, only a start, or a "start - end" range. Each date is
        // formatted through DateUtils.
        if (r.validFrom == null && r.validTo == null) {
            couponValidityTextView.text = this.getString(R.string.no_active_dates)
        } else if (r.validFrom == null) {
            couponValidityTextView.text =
                this.getString(
                    R.string.no_active_from_active_to,
                    DateUtils.getFormattedDate(this, r.validTo))
        } else if (r.validTo == null) {
            couponValidityTextView.text =
                this.getString(
                    R.string.active_from_no_active_to,
                    DateUtils.getFormattedDate(this, r.validFrom))
        } else {
            couponValidityTextView.text =
                    DateUtils.getFormattedDate(this, r.validFrom) + " - " + DateUtils.getFormattedDate(this, r.validTo)
        }
        rewardTextView.text = rewardMoneyValue
        // The good-creation minimum is shown in minimum_service_price, and the trigger minimum in
        // minimum_service_price_reward.
        minimumServicePriceTextView.text = minimumRewardMoneyValue
        minimumServicePriceToWinTextView.text = minimumTriggerMoneyValue
        maximumRewardTextView.text = maximumRewardMoneyValue
        categoriesTextView.text = categoryNames
        platformTextView.text = platform
        paymentMethodAllowedTextView.text = platforms
    }

    override fun render(reward: Reward, s: List<SearchObjectService>) {
        // The header is shown only when a mobile banner is present. A null or empty banner hides
        // it.
        if (reward.mobileBanner?.isNotEmpty() == true) {
            rewardHeaderView.visibility = View.VISIBLE
            rewardHeaderView.setReward(reward)
        } else {
            rewardHeaderView.visibility = View.GONE
        }
        rewardCard.visibility = View.VISIBLE
        rewardText.text = reward.description
        (servicesList.adapter as SearchObjectsRecyclerAdapter).setData(s)
        // Redraws the whole list after its data is replaced.
        servicesList.adapter!!.notifyDataSetChanged()
        this.renderAdditionalInfo(reward)
        // Clearing the flag last lets the scroll listener ask for the next page only after this
        // page is fully drawn.
        isLoading = false
    }

    override fun showServicesLoading() {
        (servicesList.adapter as SearchObjectsRecyclerAdapter).addLoader()
        isLoading = true
    }

    override fun showError(msg: String?) {
        // The message is not displayed. The only effect is to let scrolling trigger loads again.
        isLoading = false
    }

    /**
     * Meets the view interface by returning the activity itself.
     */
    override fun getContext(): Context = this

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow simply closes this screen.
        if (item.itemId == android.R.id.home) {
            this.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * The intent carries no extras, so the reward to show is not passed through it.
         */
        @JvmStatic
        fun getCallingIntent(ctx: Context): Intent {
            return Intent(ctx, RewardDetailActivity::class.java)
        }
    }
}
