/*
 * Syncs the stored user's favorite venues with the server and passes the results on to listeners.
 * Each operation reads the stored user, builds a NetworkAPI, and handles the reply in an
 * ObjectCallback. Fetching parses the account's favorite list and broadcasts it. Adding and
 * removing first call an optional per-call callback and then every registered listener. The
 * listener list is static, so all instances share it, and a listener stays subscribed until
 * removeListener is called with it.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.braneren.bepretty_clientes.models.FavoriteVenue;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.NetworkAPI;
import io.braneren.bepretty_clientes.network.ObjectCallback;
import io.braneren.bepretty_clientes.repositories.FavoriteVenuesRepository;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavoriteVenuesRepositoryImpl implements FavoriteVenuesRepository {

    /**
     * Static, so a listener registered through any instance receives events started by any other
     * instance.
     */
    private static List<Listener> cListeners = new ArrayList<>();

    @Override
    public void fetchFavorites(Context context) {
        // The stored user is dereferenced for its email, so a user must already be saved before
        // any of these calls.
        StorageAPI storageAPI = new StorageAPI(context);
        User user = storageAPI.getUser();
        NetworkAPI networkAPI = new NetworkAPI(context);
        networkAPI.getAccountDetails(user.email, user.email, new ObjectCallback<JsonObject>(context,false,"","") {
            @Override
            protected Object processData(JsonObject jsonObject) {
                JsonArray favoritesJson = jsonObject.getAsJsonArray("favorite_venues");
                Gson gson = new Gson();
                // An anonymous TypeToken subclass keeps the ArrayList<FavoriteVenue> element type,
                // which a plain class literal would lose to erasure, so Gson builds FavoriteVenue
                // objects rather than generic maps.
                Type type = new TypeToken<ArrayList<FavoriteVenue>>() {
                }.getType();
                List<FavoriteVenue> data = gson.fromJson(favoritesJson, type);
                notifyFetchedData(data);
                return null;
            }

            @Override
            public void onFail(String code, String description) {
                // Only the code reaches listeners; the description is dropped.
                notifyFailure(code);
            }
        });

    }

    @Override
    public void addFavorite(Context context, final Venue venue, final FavoriteVenueCallback callback) {
        StorageAPI storageAPI = new StorageAPI(context);
        User user = storageAPI.getUser();
        NetworkAPI networkAPI = new NetworkAPI(context);
        // The venue is identified by its resource URI here, whereas removal identifies it by its
        // numeric id.
        networkAPI.postFavoriteVenue(venue.getResourceUri(), user.email, new ObjectCallback<JsonObject>(context,false,"","") {
            @Override
            protected Object processData(JsonObject jsonObject) {
                // The per-call callback runs before the broadcast listeners, and only after the
                // server has accepted the request.
                if (callback != null) {
                    callback.done(venue);
                }
                notifyVenueFavorited(venue);
                return null;
            }
        });
    }

    @Override
    public void removeFavorite(Context context, final Venue venue, final FavoriteVenueCallback callback) {
        StorageAPI storageAPI = new StorageAPI(context);
        User user = storageAPI.getUser();
        NetworkAPI networkAPI = new NetworkAPI(context);
        // The numeric id becomes a string by concatenation with an empty string, so 42 is sent as
        // "42".
        networkAPI.deleteFavoriteVenue(venue.id + "", user.email, new ObjectCallback<JsonObject>(context,false,"","") {
            @Override
            protected Object processData(JsonObject jsonObject) {
                if (callback != null) {
                    callback.done(venue);
                }
                // notificar a quien corresponda
                notifyVenueUnfavorited(venue);
                return null;
            }

            @Override
            public void onFail(String code, String description) {
                // Leaves failure handling to ObjectCallback's default, so registered listeners get
                // no onFail from a failed removal.
                super.onFail(code, description);
            }
        });
    }

    private void notifyVenueFavorited(Venue venue) {
        for (Listener listener : cListeners) {
            listener.onVenueFavorited(venue);
        }
    }

    private void notifyVenueUnfavorited(Venue venue) {
        for (Listener listener : cListeners) {
            listener.onVenueUnfavorited(venue);
        }
    }

    private void notifyFailure(String code) {
        for (Listener listener : cListeners) {
            listener.onFail(code);
        }
    }

    @Override
    public void addListener(Listener listener) {
        cListeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        cListeners.remove(listener);
    }


    private void notifyFetchedData(List<FavoriteVenue> data) {
        for (Listener listener : cListeners) {
            listener.onFavoritesFetched(data);
        }
    }
}
