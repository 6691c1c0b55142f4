/*
 * Runs searches against the API service and turns each JSON response into venue and service result
 * objects on a background thread. Single-list searches send a query map and hand the decoded list
 * to the listener. The combined search builds one shared query map, then fires three requests
 * (venues, services, and an untyped relevance query) whose replies arrive in any order. A
 * SearchAdapter collects the three lists and calls the listener once all are present. Every
 * response goes through a fresh JsonDeserializerTask, which reads the "objects" array and picks a
 * model class per element from its match_type field.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.braneren.bepretty_clientes.models.SearchObject;
import io.braneren.bepretty_clientes.models.SearchObjectService;
import io.braneren.bepretty_clientes.models.SearchObjectVenue;
import io.braneren.bepretty_clientes.models.requestBuilders.SearchRequest;
import io.braneren.bepretty_clientes.network.RestCallback;
import io.braneren.bepretty_clientes.network.RestClient;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.SearchRepository;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

public class SearchRepositoryImpl implements SearchRepository {

    /**
     * Key used both as a query parameter sent to the API and as the field read from each returned
     * JSON element; the two constants below are its values.
     */
    static final String MATCH_TYPE = "match_type";
    public static final String MATCH_TYPE_VENUE = "venue";
    public static final String MATCH_TYPE_SERVICE = "service";

    public static final int DEFAULT_LIMIT = 10;


    @Override
    public void search(Context context, SearchRequest searchRequest, final SearchListener searchListener) {
        RestClient mRestClient = new RestClient(context);

        mRestClient.getApiService().search(searchRequest.queryParameters(), new RestCallback<JsonObject>() {
            @Override
            public void success(JsonObject jsonElements, Response response) {
                JsonDeserializerTask jsonDeserializerTask = new JsonDeserializerTask(new JsonDeserializerTask.JsonDeserializerListener() {
                    @Override
                    public void onFinish(List<SearchObject> searchResults) {
                        searchListener.onSearchResults(searchResults);
                    }
                });

                // A new task is built per response, since an AsyncTask instance can be executed
                // only once; onFinish runs on the main thread after decoding.
                jsonDeserializerTask.execute(jsonElements);
            }

            @Override
            public void failure(RestError restError) {
                Log.d("SearchRepositoryImpl", restError.getMessage());
            }
        });
    }

    @Override

    public void search(Context context, String searchText, String orderBy,
                       int relevantLimit, int serviceLimit, int venueLimit,
                       List<Integer> categoriesId, List<String> neighborhoods, final SearchRepository.Listener searchListener) {

        // One adapter per call holds this search's three partial results, so separate searches
        // never mix their lists.
        SearchAdapter searchAdapter = new SearchAdapter(searchListener);
        Map<String, String> queryParameters = getQueryParameters(context, searchText, orderBy, categoriesId, neighborhoods);

        // The three requests run concurrently and may finish in any order. Each copies the shared
        // map before adding its own limit and match type, so the base map is never changed and the
        // order of these calls does not matter.
        searchVenues(context, searchAdapter, queryParameters, venueLimit);
        searchServices(context, searchAdapter, queryParameters, serviceLimit);
        searchRelevant(context, searchAdapter, queryParameters, relevantLimit);
    }

    @Override
    public void searchByMatchType(Context context, String matchType, String searchText, String orderBy, int offset, int limit,
                                  List<Integer> categoriesId, List<String> neighborhoods, final SearchListener searchListener) {

        Map<String, String> queryParameters = getQueryParameters(context, searchText, orderBy, categoriesId, neighborhoods);
        queryParameters.put("limit", "" + limit);
        queryParameters.put("offset", "" + offset);
        queryParameters.put(MATCH_TYPE, matchType);


        RestClient mRestClient = new RestClient(context);

        mRestClient.getApiService().search(queryParameters, new RestCallback<JsonObject>() {
            @Override
            public void success(JsonObject jsonElements, Response response) {
                JsonDeserializerTask jsonDeserializerTask = new JsonDeserializerTask(new JsonDeserializerTask.JsonDeserializerListener() {
                    @Override
                    public void onFinish(List<SearchObject> searchResults) {
                        searchListener.onSearchResults(searchResults);
                    }
                });

                jsonDeserializerTask.execute(jsonElements);
            }

            @Override
            public void failure(RestError restError) { }
        });
    }

    /**
     * Queries without a match_type, so the reply may hold both venues and services; the decoded
     * list keeps that mixed order as the relevant results.
     */
    private void searchRelevant(Context context, final SearchAdapter searchAdapter, Map<String, String> queryParameters, Integer limit) {
        // Not necessary to do the search if search text is empty
        if (queryParameters.get("search").equals("")) {
            searchAdapter.setRelevant(new ArrayList<SearchObject>());
            return;
        }

        Map<String, String> localQueryParameters = new HashMap<>(queryParameters);
        localQueryParameters.put("limit", limit.toString());

        RestClient mRestClient = new RestClient(context);

        mRestClient.getApiService().search(localQueryParameters, new RestCallback<JsonObject>() {
            @Override
            public void success(JsonObject jsonElements, Response response) {
                getMostRelevant(jsonElements, searchAdapter);
            }

            @Override
            public void failure(RestError restError) {
                // An empty list still lets the adapter report its results
                searchAdapter.setRelevant(new ArrayList<SearchObject>());
            }
        });
    }

    /**
     * Decodes a search response asynchronously and stores every decoded object, venues and
     * services together, as the adapter's relevant list.
     */
    public static void getMostRelevant(JsonObject jsonElements, final SearchAdapter searchAdapter) {

        JsonDeserializerTask jsonDeserializerTask = new JsonDeserializerTask(new JsonDeserializerTask.JsonDeserializerListener() {
            @Override
            public void onFinish(List<SearchObject> searchResults) {
                searchAdapter.setRelevant(searchResults);
            }
        });

        jsonDeserializerTask.execute(jsonElements);
    }

    private void searchVenues(Context context, final SearchAdapter searchAdapter, Map<String, String> queryParameters, Integer limit) {

        Map<String, String> localQueryParameters = new HashMap<>(queryParameters);
        localQueryParameters.put(MATCH_TYPE, MATCH_TYPE_VENUE);
        localQueryParameters.put("limit", limit.toString());

        RestClient mRestClient = new RestClient(context);

        mRestClient.getApiService().search(localQueryParameters, new RestCallback<JsonObject>() {
            @Override
            public void success(JsonObject jsonElements, Response response) {
                getVenues(jsonElements, searchAdapter);
            }

            @Override
            public void failure(RestError restError) {
                // An empty list still lets the adapter report its results
                searchAdapter.setVenues(new ArrayList<SearchObjectVenue>());
            }
        });
    }

    /**
     * Keeps only SearchObjectVenue instances from the decoded list, so services in the same
     * response are dropped. An empty list is still set, which counts as arrived for the adapter.
     */
    public static void getVenues(JsonObject jsonElements, final SearchAdapter searchAdapter) {

        JsonDeserializerTask jsonDeserializerTask = new JsonDeserializerTask(new JsonDeserializerTask.JsonDeserializerListener() {
            @Override
            public void onFinish(List<SearchObject> searchResults) {
                List<SearchObjectVenue> venues = new ArrayList<>();

                for(SearchObject searchObject : searchResults) {
                    if (searchObject instanceof SearchObjectVenue) {
                        venues.add((SearchObjectVenue) searchObject);
                    }
                }

                searchAdapter.setVenues(venues);
            }
        });

        jsonDeserializerTask.execute(jsonElements);
    }

    private void searchServices(Context context, final SearchAdapter searchAdapter, Map<String, String> queryParameters, Integer limit) {

        Map<String, String> localQueryParameters = new HashMap<>(queryParameters);
        localQueryParameters.put(MATCH_TYPE, MATCH_TYPE_SERVICE);
        localQueryParameters.put("limit", limit.toString());


        RestClient mRestClient = new RestClient(context);

        mRestClient.getApiService().search(localQueryParameters, new RestCallback<JsonObject>() {
            @Override
            public void success(JsonObject jsonElements, Response response) {
                getServices(jsonElements, searchAdapter);
            }

            @Override
            public void failure(RestError restError) {
                // An empty list still lets the adapter report its results
                searchAdapter.setServices(new ArrayList<SearchObjectService>());
            }
        });
    }

    /**
     * Mirror of getVenues that keeps only SearchObjectService instances before filling the
     * adapter's services slot.
     */
    public static void getServices(JsonObject jsonElements, final SearchAdapter searchAdapter) {

        JsonDeserializerTask jsonDeserializerTask = new JsonDeserializerTask(new JsonDeserializerTask.JsonDeserializerListener() {
            @Override
            public void onFinish(List<SearchObject> searchResults) {
                List<SearchObjectService> services = new ArrayList<>();

                for(SearchObject searchObject : searchResults) {
                    if (searchObject instanceof SearchObjectService) {
                        services.add((SearchObjectService) searchObject);
                    }
                }

                searchAdapter.setServices(services);
            }
        });

        jsonDeserializerTask.execute(jsonElements);
    }

    /**
     * Builds the shared base map: the URL-encoded search text under "search", order_by when given,
     * and the category and neighborhood filters each joined into one value. If encoding throws,
     * the text stays as passed in.
     */
    private Map<String, String> getQueryParameters(Context context, String searchText, String orderBy, List<Integer> categoriesId, List<String> neighborhoods) {
        try {
            searchText = URLEncoder.encode(searchText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> queryParameters = new HashMap<>();

        // Joins the ids so the first stands alone and each later one gets the prefix
        // "&categories=". For example, ids [3, 7] give "3&categories=7", stored under the single
        // key categories. A null or empty list adds no key at all.
        String categoriesStrings = "";
        if (categoriesId != null && categoriesId.size() > 0) {
            for (Integer categoryId: categoriesId) {
                if (categoriesStrings.isEmpty()) {
                    try {
                        categoriesStrings += URLEncoder.encode(categoryId.toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        categoriesStrings += "&categories=" + URLEncoder.encode(categoryId.toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            queryParameters.put("categories", categoriesStrings);


        }

        // Same joining as for categories, with "&neighborhood=" as the separator: ["Centro",
        // "Norte"] gives "Centro&neighborhood=Norte". Each name is URL-encoded first, so a space
        // becomes "+".
        String neighborhoodsStrings = "";
        if (neighborhoods != null && neighborhoods.size() > 0) {
            for (String neighborhood: neighborhoods) {
                if (neighborhoodsStrings.isEmpty()) {
                    try {
                        neighborhoodsStrings += URLEncoder.encode(neighborhood, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        neighborhoodsStrings += "&neighborhood=" + URLEncoder.encode(neighborhood, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            queryParameters.put("neighborhood", neighborhoodsStrings);
        }

        // search and order_by are added only when non-null; a null orderBy simply omits the key.
        if (searchText != null) queryParameters.put("search", searchText);
        if (orderBy != null) queryParameters.put("order_by", orderBy);

        return queryParameters;
    }

    /**
     * Collects the three partial results of one combined search. Each list starts null, and null
     * means not yet arrived, so an empty list from a failure or a blank query still counts. The
     * listener fires from whichever setter fills the last slot.
     */
    public static class SearchAdapter {
        private List<SearchObjectVenue> venues;
        private List<SearchObjectService> services;
        private List<SearchObject> relevant;

        SearchRepository.Listener listener;

        public SearchAdapter(SearchRepository.Listener listener) {
            this.listener = listener;
        }

        public void setVenues(List<SearchObjectVenue> venues) {
            this.venues = venues;

            callListenerIfReady();
        }

        public void setServices(List<SearchObjectService> services) {
            this.services = services;

            callListenerIfReady();
        }

        public void setRelevant(List<SearchObject> relevant) {
            this.relevant = relevant;

            callListenerIfReady();
        }

        /**
         * Fires on every setter call once all three are set, so setting a list again after
         * completion calls the listener again with the updated lists.
         */
        private void callListenerIfReady() {

            if (venues != null && services != null && relevant != null) {
                listener.onSearchResults(venues, services, relevant);
            }
        }
    }

    /**
     * Decodes a search response on a background thread and reports the list on the main thread
     * through its listener.
     */
    public static class JsonDeserializerTask  extends AsyncTask<JsonObject, String, List<SearchObject>> {

        JsonDeserializerListener listener;

        public JsonDeserializerTask(JsonDeserializerListener listener) {
            this.listener = listener;
        }

        @Override
        protected List<SearchObject> doInBackground(JsonObject... params) {
            // With no argument the result is an empty list, which still reaches onFinish.
            if (params == null || params.length <= 0) return new ArrayList<>();

            JsonObject jsonObject = params[0];

            JsonArray jsonObjects = jsonObject.getAsJsonArray("objects");

            Iterator<JsonElement> iterator = jsonObjects.iterator();

            List<SearchObject> searchObjects = new ArrayList<>();

            while(iterator.hasNext()) {
                JsonElement jsonElement = iterator.next();

                // Each element's match_type picks the model class. A value other than venue or
                // service matches no case, so that element is skipped.
                String matchType = jsonElement.getAsJsonObject().get(MATCH_TYPE).getAsString();
                switch (matchType) {
                    case MATCH_TYPE_VENUE:
                        // A TypeToken gives Gson the concrete class, and the object is added
                        // through its SearchObject supertype so that one list holds both kinds.
                        Type venueType = new TypeToken<SearchObjectVenue>() {}.getType();

                        searchObjects.add((SearchObjectVenue) new Gson().fromJson(jsonElement, venueType));
                        break;
                    case MATCH_TYPE_SERVICE:
                        Type serviceType = new TypeToken<SearchObjectService>() {}.getType();

                        searchObjects.add((SearchObjectService) new Gson().fromJson(jsonElement, serviceType));
                        break;
                }
            }

            return searchObjects;
        }

        @Override
        protected void onPostExecute(List<SearchObject> searchObjects) {
            listener.onFinish(searchObjects);
        }

        public interface JsonDeserializerListener {
            void onFinish(List<SearchObject> searchObjects);
        }

    }
}
