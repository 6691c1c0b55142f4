/*
 * Loads the neighborhood list from the server and reshapes it in two ways. For neighborhood
 * listeners it becomes a map grouped by city name and sorted. For city listeners it becomes a list
 * of City objects, each carrying its neighborhoods. Both paths call the same endpoint and read its
 * "objects" array. Registered neighborhood listeners are static and shared across instances, while
 * the in-flight flag and the View handed to the failure snackbar belong to each instance.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.City;
import io.braneren.bepretty_clientes.models.Neighborhood;
import io.braneren.bepretty_clientes.network.NetworkAPI;
import io.braneren.bepretty_clientes.network.ObjectCallback;
import io.braneren.bepretty_clientes.repositories.NeighborhoodRepository;
import io.braneren.bepretty_clientes.util.Libcomun;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class NeighborhoodRepositoryImpl implements NeighborhoodRepository {

    private static List<NeighborhoodListener> cNeighborhoodListeners = new ArrayList<>();
    private View mView;
    /**
     * Set while fetchNeighborhoods has a request outstanding; a second call in that window returns
     * at once without ever calling its listener.
     */
    private boolean mGettingNeighborhoods=false;

    @Override
    public void fetchNeighborhoods(final Context ctx, final NeighborhoodListener listener) {

        if (mGettingNeighborhoods) {
            return;
        }
        mGettingNeighborhoods = true;
        NetworkAPI networkAPI = new NetworkAPI(ctx);
        networkAPI.getNeighborhoodList(new ObjectCallback<JsonObject>(ctx,false, null,"") {
            @Override
            public void onFail(String code, String description) {
                mGettingNeighborhoods = false;
                // The snackbar shows only for this exact code string, and the passed listener is
                // told of every failure. It casts ctx to Activity, so a non-Activity context throws
                // here.
                if (code.equals("404 NOT FOUND")) {
                    Libcomun.bpSnackbarStandard((Activity)ctx, mView, ctx.getResources().getString(R.string.error_loading_info), 0);
                }
                if (listener != null) {
                    listener.onFail(code, description);
                }
            }

            @Override
            protected Object processData(JsonObject jsonObject) {
                JsonArray neighborhoodJson = jsonObject.getAsJsonArray("objects");
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<Neighborhood>>() {
                }.getType();
                List<Neighborhood> neighborhoods = gson.fromJson(neighborhoodJson, type);
                // A TreeMap keeps city names in natural String order, so keys "B" then "A" are
                // delivered as "A", "B". Neighborhoods with no city go under "Sin comuna", which
                // sorts among the city names like any other key.
                SortedMap<String, List<Neighborhood>> data = new TreeMap<>();

                for (Neighborhood neighborhood : neighborhoods) {
                    String key;
                    if (neighborhood.getCity() != null) {
                        key = neighborhood.getCity().getName();
                    } else {
                        key = "Sin comuna";
                    }
                    if (data.containsKey(key)) {
                        data.get(key).add(neighborhood);
                    } else {
                        List<Neighborhood> list = new ArrayList<>();
                        list.add(neighborhood);
                        data.put(key, list);
                    }
                }
                // Registered listeners are told first, then the listener passed to this call. One
                // that is both registered and passed receives the map twice.
                notifyFetchedData(data);

                if (listener != null) {
                    listener.onNeighborhoodDataFetched(data);
                }

                // The flag is cleared only after the listeners return, so a fetch started from
                // inside one of those callbacks is ignored.
                mGettingNeighborhoods = false;
                return null;
            }
        });
    }

    @Override
    public void fetchCities(final Context ctx, final CitiesListener listener) {
        NetworkAPI networkAPI = new NetworkAPI(ctx);
        // Reuses the neighborhood endpoint and derives cities from its reply. Unlike
        // fetchNeighborhoods there is no in-flight guard, so overlapping calls each send a
        // request.
        networkAPI.getNeighborhoodList(new ObjectCallback<JsonObject>(ctx,false,null,"") {
            @Override
            public void onFail(String code, String description) {
                mGettingNeighborhoods = false;
                if (code.equals("404 NOT FOUND")) {
                    Libcomun.bpSnackbarStandard((Activity)ctx, mView, ctx.getResources().getString(R.string.error_loading_info), 0);
                }
                if (listener != null) {
                    listener.onFail(code, description);
                }
            }

            @Override
            protected Object processData(JsonObject jsonObject) {
                JsonArray neighborhoodJson = jsonObject.getAsJsonArray("objects");
                List<City> data = getCities(neighborhoodJson);
                if (listener != null) {
                    listener.onCitiesDataFetched(data);
                }
                return null;
            }
        });
    }

    /**
     * Public and static, so it can group any array of neighborhood JSON. Cities come out in order
     * of first appearance: for A in city X, B in Y and C in X, the result is [X with A and C, Y
     * with B]. Neighborhoods without a city are left out.
     */
    public static List<City> getCities(JsonArray neighborhoodJson) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Neighborhood>>() {
        }.getType();
        List<Neighborhood> neighborhoods = gson.fromJson(neighborhoodJson, type);
        List<City> data = new ArrayList<>();

        for (Neighborhood neighborhood : neighborhoods) {
            City city = neighborhood.getCity();
            // The back-reference is cleared before grouping, so every neighborhood placed in a
            // city's list has a null city.
            neighborhood.setCity(null);
            if (city != null) {
                // Matching relies on City.equals. For a repeated city, the neighborhood is
                // appended to the list of the City already in the result, and the newly parsed
                // copy is not added.
                if (data.contains(city)) {
                    List<Neighborhood> list = data.get(data.indexOf(city)).getNeighborhoods();
                    list.add(neighborhood);
                    city.setNeighborhoods(list);
                } else {
                    List<Neighborhood> list = new ArrayList<>();
                    list.add(neighborhood);
                    city.setNeighborhoods(list);
                    data.add(city);
                }
            }
        }

        return data;
    }

    @Override
    public void addListener(NeighborhoodListener listener) {
        cNeighborhoodListeners.add(listener);
    }

    @Override
    public void removeListener(NeighborhoodListener listener) {
        cNeighborhoodListeners.remove(listener);
    }

    private void notifyFetchedData(SortedMap<String, List<Neighborhood>> data) {
        for (NeighborhoodListener listener : cNeighborhoodListeners) {
            listener.onNeighborhoodDataFetched(data);
        }
    }

    @Override
    public void setView(View v) {
        mView = v;
    }

    @Override
    public View getView() {
        return mView;
    }
}
