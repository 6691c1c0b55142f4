/*
 * Supplies the home screen's tab fragments to a fragment state pager. The five fragments are
 * created elsewhere and injected through setters, then getItem maps each tab constant from
 * HomePageActivity to its fragment. Reading any lateinit field before its setter has run throws
 * UninitializedPropertyAccessException, so every setter must be called before the pager requests
 * items.
 */
package io.braneren.bepretty_clientes.view.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import io.braneren.bepretty_clientes.view.activity.HomePageActivity
import io.braneren.bepretty_clientes.view.fragments.FavoritesFragment
import io.braneren.bepretty_clientes.view.fragments.HomepageFragment
import io.braneren.bepretty_clientes.view.fragments.PrettyCreditsFragment
import io.braneren.bepretty_clientes.view.fragments.SearchFragment
import io.braneren.bepretty_clientes.view.fragments.UserBookingsFragment

class HomePagerAdapter : FragmentStatePagerAdapter {

    /**
     * Page count reported to the pager; it is set independently of how many fragments were
     * injected.
     */
    internal var tabCount: Int = 0

    private lateinit var homePageFragment: HomepageFragment
    private lateinit var favoritesFragment: FavoritesFragment
    private lateinit var prettyCreditsFragment: PrettyCreditsFragment
    private lateinit var searchFragment: SearchFragment
    private lateinit var userBookingsFragment: UserBookingsFragment

    constructor(fm: FragmentManager, tabCount: Int) : super(fm) {
        this.tabCount = tabCount
    }

    fun setPrettyCreditsFragment(prettyCreditsFragment: PrettyCreditsFragment) {
        this.prettyCreditsFragment = prettyCreditsFragment
    }

    fun setHomePageFragment(homePageFragment: HomepageFragment) {
        this.homePageFragment = homePageFragment
    }

    fun setUserBookingsFragment(userBookingsFragment: UserBookingsFragment) {
        this.userBookingsFragment = userBookingsFragment
    }

    fun setSearchFragment(searchFragment: SearchFragment) {
        this.searchFragment = searchFragment
    }

    fun setFavoritesFragment(favoritesFragment: FavoritesFragment) {
        this.favoritesFragment = favoritesFragment
    }

    /**
     * Compares position against each tab constant in turn and returns the first match; a position
     * matching none returns null.
     */
    override fun getItem(position: Int): Fragment? {
        if (!validateFragments()) throw RuntimeException("Missing fragments")

        if (position == HomePageActivity.HOME_TAB) return homePageFragment
        if (position == HomePageActivity.FAVORITES_TAB) return favoritesFragment
        if (position == HomePageActivity.PRETTY_CREDITS_TAB) return prettyCreditsFragment
        if (position == HomePageActivity.SEARCH_TAB) return searchFragment
        if (position == HomePageActivity.USER_BOOKINGS_TAB) return userBookingsFragment

        return null
    }

    override fun getCount(): Int {
        return this.tabCount
    }

    /**
     * Builds an array of all five fragments and reports false if any is null, which makes getItem
     * throw.
     */
    private fun validateFragments(): Boolean {
        return !(null in arrayOf<Fragment?>(homePageFragment, favoritesFragment, prettyCreditsFragment, searchFragment, userBookingsFragment))
    }


}
