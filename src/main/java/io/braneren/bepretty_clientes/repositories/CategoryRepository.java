package io.braneren.bepretty_clientes.repositories;

import android.content.Context;
import android.view.View;

import io.braneren.bepretty_clientes.models.Category;

import java.util.List;
import java.util.SortedMap;

/**
 * Contract for category repositories. Provides retrieval of categories.
 */
public interface CategoryRepository {

    /**
     * Sets the optional view associated with this repository.
     * @param view The view to associate.
     */
    void setView(View view);

    /**
     * @return The view associated with this repository
     */
    View getView();

    /**
     * Queries the server for category data.
     * Exposes the data retrieved as a sorted map through the listener.
     * @param context To request data from the server.
     * @param listener The callback through which data is retrieved.
     */
    void fetchData(Context context, Listener listener);

    /**
     * The map keys group categories, and the SortedMap keeps the keys in order.
     */
    interface Listener {
        void onCategoryDataFetched(SortedMap<String, List<Category>> categories);
    }
}
