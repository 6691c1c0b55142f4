/*
 * Hosts PromotionsListFragment on a screen with a custom-titled toolbar and an up arrow. onCreate
 * sets the layout and toolbar, then looks up the fragment declared in the layout and calls
 * initPromotions with this activity. getCallingIntent builds the plain launch intent.
 */
package io.braneren.bepretty_clientes.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.view.fragments.PromotionsListFragment

import kotlin.jvm.JvmStatic

class PromotionsListActivity : BaseActivity() {

    lateinit var promotionsListFragment: PromotionsListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotions_list)
        initializeToolbar()
        // Works only after setContentView has inflated the layout; the hard cast throws if
        // R.id.fragment holds a different fragment type.
        promotionsListFragment = supportFragmentManager.findFragmentById(R.id.fragment) as PromotionsListFragment
        promotionsListFragment.initPromotions(this)
    }

    private fun initializeToolbar() {
        val toolbar= findViewById<View>(R.id.toolbarPromotionList) as Toolbar
        val toolbarTitle= findViewById<View>(R.id.toolbar_title) as TextView
        toolbarTitle.text=getString(R.string.title_activity_promociones)
        setSupportActionBar(toolbar)
        // The built-in title is hidden because the text is shown in the custom toolbar_title view.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }



    companion object {

        /**
         * Lets Java callers reach this as a static method.
         */
        @JvmStatic
        fun getCallingIntent(ctx: Context): Intent {
            return Intent(ctx,PromotionsListActivity::class.java)
        }
    }
}
