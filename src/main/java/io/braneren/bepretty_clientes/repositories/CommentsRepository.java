package io.braneren.bepretty_clientes.repositories;

import android.content.Context;
import android.view.View;

import io.braneren.bepretty_clientes.models.Comment;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.network.Page;

/**
 * Contract for comment repositories. Provides retrieval of comments.
 */
public interface CommentsRepository {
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
     * Queries the server for a page of a venue's comments.
     * @param context To request data from the server.
     * @param venueId The venue whose comments are requested.
     * @param page The requested page.
     */
    void fetchVenueComments(Context context, int venueId, PageRequest page);

    /**
     * Results of fetchVenueComments are delivered only to the listeners registered here, since
     * that method takes no callback.
     */
    void addListener(Listener listener);
    void removeListener(Listener listener);

    interface Listener {
        /**
         * Called once per fetched page.
         */
        void onDataFetched(Page<Comment> data);
    }
}
