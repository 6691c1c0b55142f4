/*
 * Narrows a mixed list of service items and category sections to the entries whose names contain
 * the typed text, then hands the result to the services adapter for redisplay. performFiltering
 * rebuilds the shared mFilteredObjects list, copying every entry for an empty query or delegating
 * to _filter otherwise, and publishResults gives that same list to the adapter and refreshes it.
 * Matching also rewrites each section's filteredInvisibleChildren, so section state persists
 * between queries.
 */
package io.braneren.bepretty_clientes.view.filters;

import android.widget.Filter;

import io.braneren.bepretty_clientes.models.ServiceItem;
import io.braneren.bepretty_clientes.view.adapters.VenueServicesRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VenueServicesFilter extends Filter {

    /**
     * Unfiltered source list, held by reference. ServiceItem and CategorySection entries are
     * matched; any other entry survives only an empty query.
     */
    private List<Object> mObjects;
    public List<Object> mFilteredObjects;
    private VenueServicesRecyclerAdapter mAdapter;

    public VenueServicesFilter(VenueServicesRecyclerAdapter adapter, List<Object> objects) {
        this.mObjects = objects;
        this.mFilteredObjects = new ArrayList<>();
        this.mAdapter = adapter;
    }

    /**
     * Appends matches to mFilteredObjects, which must be cleared beforehand. Names are lowercased
     * and trimmed while the query is only lowercased: "cut" matches " Hair Cut ", but "cut " with
     * a trailing space fails against the trimmed "hair cut".
     */
    private void _filter(CharSequence constraint) {

        for(Object listObject: mObjects) {
            if (listObject instanceof ServiceItem) {
                ServiceItem item = (ServiceItem) listObject;
                if (item.getName().toLowerCase().trim().contains(constraint.toString().toLowerCase())) {
                    mFilteredObjects.add(listObject);
                }
            } else if (listObject instanceof VenueServicesRecyclerAdapter.CategorySection) {

                VenueServicesRecyclerAdapter.CategorySection section = (VenueServicesRecyclerAdapter.CategorySection) listObject;
                // Makes sure a section header is added once, before its first matching child, and
                // only if some child matches; sections without a match disappear.
                boolean firstHeader = false;
                for (ServiceItem item : section.initialChildren) {

                    if (item.getName().toLowerCase().trim().contains(constraint.toString().toLowerCase())) {
                        if (!firstHeader) {
                            mFilteredObjects.add(listObject);
                            section.filteredInvisibleChildren = null;
                            firstHeader = true;
                        }

                        // Matching children appear under the header only when the section's
                        // invisibleChildren is non-null; otherwise only the header is shown.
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

        // Empty query: all entries are kept, and sections whose filteredInvisibleChildren was
        // nulled by a previous search get a fresh copy of invisibleChildren.
        if (constraint.toString().equals("")) {
            for (Object listObject : mObjects) {
                if (listObject instanceof VenueServicesRecyclerAdapter.CategorySection) {
                    VenueServicesRecyclerAdapter.CategorySection section = (VenueServicesRecyclerAdapter.CategorySection) listObject;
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

        // results refers to the shared list itself rather than a copy.
        results.values = mFilteredObjects;
        results.count = mFilteredObjects.size();

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
        // Passes mFilteredObjects directly, the same list stored in results.values.
        mAdapter.setItems(mFilteredObjects);
        mAdapter.notifyDataSetChanged();
    }

}
