package io.braneren.bepretty_clientes.repositories;

import android.content.Context;
import android.view.View;

import io.braneren.bepretty_clientes.models.City;
import io.braneren.bepretty_clientes.models.Neighborhood;

import java.util.List;
import java.util.SortedMap;

/**
 * Neighborhood results go to both the passed listener and any listeners added with addListener.
 * Cities use their own listener.
 */
public interface NeighborhoodRepository {

    void fetchCities(Context context, CitiesListener listener);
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
     * Queries the server for neighborhood data.
     * Exposes the data retrieved through the onNeighborhoodDataFetched callback function.
     * @param context To request data from the server.
     * @param listener The callback through which data is retrieved.
     */
    void fetchNeighborhoods(Context context, NeighborhoodListener listener);

    void removeListener(NeighborhoodListener listener);

    void addListener(NeighborhoodListener listener);

    /**
     * The map groups neighborhoods under sorted string keys.
     */
    public interface NeighborhoodListener{
        void onNeighborhoodDataFetched(SortedMap<String, List<Neighborhood>> nhoodData);
        /**
         * Receives the server's error message and status code as strings.
         */
        void onFail(String error, String errorCode);
    }

    interface CitiesListener {
        void onCitiesDataFetched(List<City> cities);
        /**
         * Receives the server error code and text as strings.
         */
        void onFail(String codeError, String textError);
    }
}
