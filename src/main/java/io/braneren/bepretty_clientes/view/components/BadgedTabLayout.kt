/*
 * Replaces a tab's content with an inflated badged_tab view that holds a title and a badge, then
 * shows or hides that badge by tab index. setTabTitle must run for an index before setBadgeText,
 * because the badge is looked up inside that custom view.
 */
package io.braneren.bepretty_clientes.view.components

import android.content.Context
import android.support.design.widget.TabLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import io.braneren.bepretty_clientes.R

/**
 * Tabs whose titles can carry a badge, such as the number of upcoming bookings.
 */
class BadgedTabLayout(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs) {

    fun setTabTitle(index: Int, title: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.badged_tab, this, false)
        view.findViewById<TextView>(R.id.tab_title).text = title
        // An index with no tab makes getTabAt return null, so nothing happens. Calling this again
        // swaps in a fresh view and resets the badge to the layout's default.
        getTabAt(index)?.customView = view
    }

    /**
     * A null text hides the badge.
     */
    fun setBadgeText(index: Int, text: String?) {
        // Returns quietly when the tab is missing or has no custom view yet.
        val badge = getTabAt(index)?.customView?.findViewById<TextView>(R.id.tab_badge) ?: return
        badge.text = text
        badge.visibility = if (text == null) View.GONE else View.VISIBLE
    }
}
