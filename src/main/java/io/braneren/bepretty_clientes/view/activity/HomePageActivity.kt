/*
 * Builds a ViewPager of five fragments behind a BadgedTabLayout and opens the tab named by the TAB
 * extra, or home. The credits and bookings fragments are kept in fields so that a local broadcast
 * can refresh the credits and a returning activity result can refresh the bookings. onAction lets
 * child screens switch tabs, and tapping a credit opens a dialog with its conditions.
 */
package io.braneren.bepretty_clientes.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.util.DateUtils
import io.braneren.bepretty_clientes.view.adapters.HomePagerAdapter
import io.braneren.bepretty_clientes.view.components.BadgedTabLayout
import io.braneren.bepretty_clientes.view.fragments.FavoritesFragment
import io.braneren.bepretty_clientes.view.fragments.HomepageFragment
import io.braneren.bepretty_clientes.view.fragments.PrettyCreditsFragment
import io.braneren.bepretty_clientes.view.fragments.SearchFragment
import io.braneren.bepretty_clientes.view.fragments.UserBookingsFragment
import io.braneren.bepretty_clientes.view.fragments.items.BePrettyAwardedCreditsItem
import io.braneren.bepretty_clientes.view.fragments.items.BePrettyCreditsItem
import io.braneren.bepretty_clientes.view.interfaces.Action
import io.braneren.bepretty_clientes.view.interfaces.OnActionClickListener
import io.braneren.bepretty_clientes.view.util.HomePageViewPagerHelper

/**
 * Home of a logged-in user: five tabs (home, favourites, pretty credits, search, my bookings),
 * the bookings tab with a badge of upcoming bookings.
 */
class HomePageActivity : BaseActivity(), OnActionClickListener, PrettyCreditsFragment.OnListFragmentInteractionListener {

    lateinit var tabLayout: BadgedTabLayout
    lateinit var pager: ViewPager
    /**
     * Created once with the activity and handed to the adapter, so the receiver and
     * onActivityResult reach the same instances the pager shows.
     */
    private val prettyCreditsFragment = PrettyCreditsFragment.newInstance()
    private val userBookingsFragment = UserBookingsFragment()

    /**
     * Any local broadcast with the action refreshPrettyCredits-events reloads the credits tab. It
     * is registered in onCreate and must be unregistered in onDestroy.
     */
    private val refreshPrettyCreditsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            prettyCreditsFragment.refreshPrettyCredits()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_page)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        tabLayout = findViewById(R.id.tabs)
        pager = findViewById(R.id.pager)

        // The page count comes from TAB_TITLES, so adding a tab needs a new title there as well as
        // a new fragment.
        val adapter = HomePagerAdapter(supportFragmentManager, TAB_TITLES.size)
        adapter.setHomePageFragment(HomepageFragment())
        adapter.setFavoritesFragment(FavoritesFragment())
        adapter.setPrettyCreditsFragment(prettyCreditsFragment)
        adapter.setSearchFragment(SearchFragment().apply { setMode(SearchFragment.FRAGMENT_MODE) })
        adapter.setUserBookingsFragment(userBookingsFragment)
        pager.adapter = adapter
        // Every tab loads at once, so the bookings badge shows from the start.
        pager.offscreenPageLimit = TAB_TITLES.size - 1
        // Paired with removeViewPager in onDestroy.
        HomePageViewPagerHelper.registerViewPager(this, pager)

        tabLayout.setupWithViewPager(pager)
        TAB_TITLES.forEachIndexed { i, title -> tabLayout.setTabTitle(i, getString(title)) }
        // A missing TAB extra opens the home tab; the companion's getIntent sets it.
        pager.currentItem = intent.getIntExtra(TAB, HOME_TAB)

        LocalBroadcastManager.getInstance(this).registerReceiver(refreshPrettyCreditsReceiver, IntentFilter("refreshPrettyCredits-events"))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshPrettyCreditsReceiver)
        HomePageViewPagerHelper.removeViewPager(this)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_profile) {
            startActivity(Intent(this, UserProfileActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onAction(action: Action) {
        // The when is an expression, so it must cover every Action, and a new Action does not
        // compile until it is mapped to a tab. No action leads to the bookings tab.
        pager.currentItem = when (action) {
            Action.GO_TO_HOME -> HOME_TAB
            Action.GO_TO_FAVORITES -> FAVORITES_TAB
            Action.GO_TO_SEARCH -> SEARCH_TAB
            Action.GO_TO_PRETTY_CREDITS -> PRETTY_CREDITS_TAB
        }
    }

    /**
     * Shows the conditions of the credit that was tapped.
     */
    override fun onListFragmentInteraction(item: BePrettyCreditsItem) {
        // Precondition: the credits list reports only BePrettyAwardedCreditsItem, or this cast
        // throws. A missing payment method or validity date is shown as -.
        val credit = (item as BePrettyAwardedCreditsItem).prettyCredit
        AlertDialog.Builder(this)
                .setTitle(credit.code)
                .setMessage(getString(R.string.credit_conditions, item.category, credit.paymentMethod ?: "-",
                        item.validTo?.let { DateUtils.getFormattedDateTime(this, it.toString()) } ?: "-"))
                .setPositiveButton(R.string.buttonOk, null)
                .show()
    }

    /**
     * A booking detail opened from the bookings tab returns here; the list is loaded again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0) {
            // When data is null or has no booking_id, -1 is passed.
            userBookingsFragment.refresh(data?.getIntExtra("booking_id", -1) ?: -1)
        }
    }

    companion object {
        /**
         * Page indices, in the same order as TAB_TITLES; callers pass them to getIntent, and
         * onAction maps actions to them.
         */
        const val HOME_TAB = 0
        const val FAVORITES_TAB = 1
        const val PRETTY_CREDITS_TAB = 2
        const val SEARCH_TAB = 3
        const val USER_BOOKINGS_TAB = 4
        private const val TAB = "tab"
        private val TAB_TITLES = intArrayOf(R.string.tab_home, R.string.tab_favorites, R.string.tab_pretty_credits, R.string.tab_search, R.string.tab_bookings)

        fun getIntent(tab: Int, context: Context): Intent = Intent(context, HomePageActivity::class.java).putExtra(TAB, tab)
    }
}
