/*
 * Custom header view that inflates a title row with expand and collapse icons and swaps between
 * them when the title row is tapped. isExpanded starts true and the collapse icon is shown first,
 * so the first tap collapses. Each tap swaps the icons' visibility, calls the matching optional
 * callback, then flips isExpanded.
 */
package io.braneren.bepretty_clientes.view.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import io.braneren.bepretty_clientes.R

class CategorySectionView: RelativeLayout {
    lateinit var mView: View
    lateinit var ctx: Context
    @BindView(R.id.expand_icon) lateinit var expandIcon: ImageView
    @BindView(R.id.collapse_icon) lateinit var collapseIcon: ImageView
    @BindView(R.id.category_title_layout) lateinit var categoryTitleLayout: LinearLayout
    @BindView(R.id.category_title) lateinit var categoryTitle: TextView

    var isExpanded: Boolean = true
    var onCollapseCategory: (() -> Unit)? = null
    var onExpandCategory: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(context: Context) {
        ctx = context

        // Passing this as the root attaches the layout as children, so the ButterKnife bind below
        // can find the annotated views; this must happen before any bound field is used.
        mView = View.inflate(getContext(), R.layout.category_section_view, this)
        ButterKnife.bind(this, mView)

        expandIcon.visibility = View.GONE
        collapseIcon.visibility = View.VISIBLE

        onExpandCategory?.invoke()


        categoryTitleLayout.setOnClickListener{
            if (!isExpanded) {
                expandIcon.visibility = View.GONE
                collapseIcon.visibility = View.VISIBLE
                onExpandCategory?.invoke()
            } else {
                expandIcon.visibility = View.VISIBLE
                collapseIcon.visibility = View.GONE
                onCollapseCategory?.invoke()
            }
            // Flipped after the branch so that the branch acts on the state from before the tap.
            isExpanded = !isExpanded
        }
    }
}
