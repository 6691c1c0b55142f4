/*
 * Builds a venue's product list. newInstance stores the venue, options, products, selected
 * category and distance in the arguments bundle, while the share listener is kept only as a field
 * on the instance. onCreateView reads the venue, options and products back and groups the products
 * by category name. It then passes the ordered names, the groups, the venue and its options to
 * VenueProductsRecyclerAdapter.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.Product;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueOptions;
import io.braneren.bepretty_clientes.view.adapters.VenueProductsRecyclerAdapter;

/**
 * The products tab of a venue: its products grouped by category; a product opens its detail.
 */
public class VenueProductsFragment extends Fragment {

    MenuItem.OnMenuItemClickListener shareListener;

    public static VenueProductsFragment newInstance(int position,
                                                    String parentView,
                                                    Venue venue,
                                                    VenueOptions venueOptions,
                                                    ArrayList<Product> products,
                                                    Category selectedCategory,
                                                    String venueDistance,
                                                    MenuItem.OnMenuItemClickListener shareListener) {
        VenueProductsFragment fragment = new VenueProductsFragment();
        // Not in the bundle, so only this instance holds it; a fragment recreated from its
        // arguments has it null.
        fragment.shareListener = shareListener;

        Bundle bundle = new Bundle();
        bundle.putSerializable("venue", venue);
        bundle.putSerializable("venueOptions", venueOptions);
        bundle.putSerializable("products", products);
        bundle.putSerializable("selected_category", selectedCategory);
        bundle.putString("venueDistance", venueDistance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_venue_detail_products, container, false);
        Venue venue = (Venue) getArguments().getSerializable("venue");
        VenueOptions venueOptions = (VenueOptions) getArguments().getSerializable("venueOptions");
        // An unchecked cast back to the list newInstance stored. A null entry would make the loop
        // below throw.
        List<Product> products = (List<Product>) getArguments().getSerializable("products");

        // Each product goes under every category it names; one without a category under "Otros".
        List<String> categories = new ArrayList<>();
        // The map does not keep insertion order, so categories records each name the first time it
        // appears and fixes the section order for the adapter.
        HashMap<String, List<Product>> productsByCategory = new HashMap<>();
        for (Product product : products) {
            // Names are collected per product without removing duplicates, so a product that lists
            // one category twice appears twice in that group.
            List<String> names = new ArrayList<>();
            for (Category category : product.getCategories()) {
                names.add(category.name);
            }
            if (names.isEmpty()) {
                names.add(getString(R.string.other_products));
            }
            // For example, P1 in Hair and Nails and P2 with no category give categories [Hair,
            // Nails, the other_products text], with Hair [P1], Nails [P1] and the other group
            // [P2].
            for (String name : names) {
                if (!productsByCategory.containsKey(name)) {
                    categories.add(name);
                    productsByCategory.put(name, new ArrayList<Product>());
                }
                productsByCategory.get(name).add(product);
            }
        }

        RecyclerView productsList = rootView.findViewById(R.id.venueProductsList);
        productsList.setLayoutManager(new LinearLayoutManager(getContext()));
        productsList.setAdapter(new VenueProductsRecyclerAdapter(getContext(), categories, productsByCategory, null, venue, venueOptions));
        return rootView;
    }
}
