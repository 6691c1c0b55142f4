/*
 * A category header above a horizontal, non-nested-scrolling list of search objects. After
 * inflation, initSearchObjectListView reads the lateinit searchObjectListView, so that field must
 * already be set by ButterKnife.bind, or the access throws. The adapter is given the same mutable
 * searchObjectList, so setCategorySearchObjects replaces the list's contents in place, notifies
 * the adapter and scrolls back to the first item.
 */
package io.braneren.bepretty_clientes.view.components

import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import butterknife.ButterKnife
import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.models.Category
import io.braneren.bepretty_clientes.models.SearchObject
import io.braneren.bepretty_clientes.view.adapters.SearchObjectsRecyclerAdapter

class CategorySearchObjectListView : LinearLayout {
	lateinit var categorySection: CategorySectionView
	lateinit var searchObjectListView: RecyclerView

	lateinit var searchObjectsRecyclerAdapter: SearchObjectsRecyclerAdapter
	internal var searchObjectList: MutableList<SearchObject> = mutableListOf()

	lateinit var ctx: Context
	lateinit var mView: View

	constructor(context: Context) : super(context) {
		init(context)
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		init(context)
	}

	constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
		init(context)
	}

	/**
	 * ctx is later cast to Activity, so this view must be created with an Activity context, or a
	 * ClassCastException is thrown.
	 */
	private fun init(context: Context) {
		ctx = context
		// Inflate the layout
		val mInflater = View.inflate(context, R.layout.category_search_object_list_view, this)
		mView = mInflater
		ButterKnife.bind(this, mView)
		initSearchObjectListView()
	}

	private fun initSearchObjectListView() {
		val horizontalLayoutManager = LinearLayoutManager(ctx)
		horizontalLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
		searchObjectListView.layoutManager = horizontalLayoutManager

		searchObjectsRecyclerAdapter = SearchObjectsRecyclerAdapter(ctx as Activity,
				searchObjectList, R.layout.search_relevant_entry, false)
		searchObjectListView.adapter = searchObjectsRecyclerAdapter

		// With nested scrolling off, the list does not pass scroll events to a scrolling parent.
		searchObjectListView.isNestedScrollingEnabled = false
		searchObjectListView.setHasFixedSize(false)
	}

	/**
	 * Clearing and refilling the list the adapter already holds lets it see the new items without
	 * a new adapter. An empty searchObjects empties the strip.
	 */
	fun setCategorySearchObjects(category: Category, searchObjects: List<SearchObject>) {
		categorySection.categoryTitle.text = category.name

		searchObjectList.clear()
		searchObjectList.addAll(searchObjects)

		searchObjectsRecyclerAdapter.notifyDataSetChanged()

		// Scroll back to the first position
		searchObjectListView.smoothScrollToPosition(0)
	}
}
