/*
 * Contract for adding, removing and listing a user's favorite venues. Add and remove report
 * through a per-call callback, while the Listener type carries add, remove, list and failure
 * events to registered observers.
 */
package io.braneren.bepretty_clientes.repositories;

import android.content.Context;

import io.braneren.bepretty_clientes.models.FavoriteVenue;
import io.braneren.bepretty_clientes.models.Venue;

import java.util.List;

public interface FavoriteVenuesRepository {

    void addFavorite(Context context, Venue venue, FavoriteVenueCallback callback);

    void removeFavorite(Context context, Venue venue, FavoriteVenueCallback callback);

    /**
     * It takes no callback, so in this contract its results can reach callers only through a
     * Listener added with addListener.
     */
    void fetchFavorites(Context context);

    void addListener(Listener listener);

    void removeListener(Listener listener);

    public interface FavoriteVenueCallback {
        void done(Venue venue);
    }

    public interface Listener {
        void onVenueFavorited(Venue venue);
        void onVenueUnfavorited(Venue venue);
        void onFavoritesFetched(List<FavoriteVenue> fav);
        void onFail(String message);
    }
}
