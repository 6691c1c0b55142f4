/*
 * Narrows a mixed list of products and category sections to the entries whose names contain the
 * typed text, then hands the result to the product adapter for redisplay. performFiltering
 * rebuilds the shared mFilteredObjects list, either by copying every entry for an empty query or
 * by delegating to _filter, and publishResults passes that same list to the adapter and refreshes
 * it. Matching also changes each section's filteredInvisibleChildren, so section state carries
 * over from one query to the next.
 */
package io.braneren.bepretty_clientes.view.filters;

import android.widget.Filter;

import io.braneren.bepretty_clientes.models.Product;
import io.braneren.bepretty_clientes.view.adapters.VenueProductsRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VenueProductsFilter extends Filter {

    /**
     * Unfiltered source list, held by reference. Product and CategorySection entries are matched;
     * any other entry is kept only when the query is empty.
     */
    private List<Object> mObjects;
    public List<Object> mFilteredObjects;
    private VenueProductsRecyclerAdapter mAdapter;

    public VenueProductsFilter(VenueProductsRecyclerAdapter adapter, List<Object> objects) {
        this.mObjects = objects;
        this.mFilteredObjects = new ArrayList<>();
        this.mAdapter = adapter;
    }

    /**
     * Appends matches to mFilteredObjects, which the caller must clear first. The name is
     * lowercased and trimmed but the query is only lowercased, so "gel" matches "  Nail Gel ",
     * while "gel " with a trailing space does not match the trimmed "nail gel".
     */
    private void _filter(CharSequence constraint) {

        for(Object listObject: mObjects) {
            if (listObject instanceof Product) {
                Product item = (Product) listObject;
                if (item.getName().toLowerCase().trim().contains(constraint.toString().toLowerCase())) {
                    mFilteredObjects.add(listObject);
                }
            } else if (listObject instanceof VenueProductsRecyclerAdapter.CategorySection) {

                VenueProductsRecyclerAdapter.CategorySection section = (VenueProductsRecyclerAdapter.CategorySection) listObject;
                // Adds a section header once, before its first matching child, and only when at
                // least one child matches; sections with no match are dropped entirely.
                boolean firstHeader = false;
                for (Product item : section.initialChildren) {

                    if (item.getName().toLowerCase().trim().contains(constraint.toString().toLowerCase())) {
                        if (!firstHeader) {
                            mFilteredObjects.add(listObject);
                            section.filteredInvisibleChildren = null;
                            firstHeader = true;
                        }

                        // Matching children are listed under the header only when the section has
                        // a non-null invisibleChildren list; otherwise only the header appears.
                        if(section.invisibleChildren != null)   {
                            mFilteredObjects.add(item);
                        }
                    }
                }
            }
        }

    }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence constraint) {

        mFilteredObjects.clear();

        final Filter.FilterResults results = new Filter.FilterResults();

        // Empty query: every entry is kept, and a section whose filteredInvisibleChildren was
        // nulled by an earlier search gets it back as a copy of invisibleChildren.
        if (constraint.toString().equals("")) {
            for (Object listObject : mObjects) {
                if (listObject instanceof VenueProductsRecyclerAdapter.CategorySection) {
                    VenueProductsRecyclerAdapter.CategorySection section = (VenueProductsRecyclerAdapter.CategorySection) listObject;
                    if(section.filteredInvisibleChildren == null && section.invisibleChildren != null)  {
                        section.filteredInvisibleChildren = new ArrayList<>();
                        section.filteredInvisibleChildren.addAll(section.invisibleChildren);
                    }
                }
                mFilteredObjects.add(listObject);
            }
        } else {
            _filter(constraint);
        }

        // results refers to the shared list itself, not a copy.
        results.values = mFilteredObjects;
        results.count = mFilteredObjects.size();

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
        // Uses mFilteredObjects directly, the same list that was placed in results.values.
        mAdapter.setItems(mFilteredObjects);
        mAdapter.notifyDataSetChanged();
    }

}
