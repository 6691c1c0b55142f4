/*
 * Contract for searching venues and services. There are two result shapes: Listener gets venues,
 * services and date matches as separate lists, while SearchListener gets one flat list of
 * SearchObject.
 */
package io.braneren.bepretty_clientes.repositories;

import android.content.Context;

import io.braneren.bepretty_clientes.models.SearchObject;
import io.braneren.bepretty_clientes.models.SearchObjectService;
import io.braneren.bepretty_clientes.models.SearchObjectVenue;
import io.braneren.bepretty_clientes.models.requestBuilders.SearchRequest;

import java.util.List;

public interface SearchRepository {
    /**
     * Pages by page number and page size, and filters by category ids and amenity ids.
     */
    void search(Context context, String query, String neighborhood, int cityId, int page, int perPage, List<Integer> categoryIds,
                List<String> amenityIds, Listener listener);
    /**
     * Takes every parameter packed into one SearchRequest body.
     */
    void search(Context context, SearchRequest body, SearchListener listener);

    /**
     * Pages by offset and limit instead of page number, and filters by a match type string plus
     * category and service lists.
     */
    void searchByMatchType(Context context, String query, String city, String type, int off, int limit, List<Integer> categories,
    List<String> services, SearchListener listener);

    public interface Listener {
        void onSearchResults(List<SearchObjectVenue> venues, List<SearchObjectService> services, List<SearchObject> dateResults);
    }

    public interface SearchListener {
        void onSearchResults(List<SearchObject> searchObjects);
    }
}
