/*
 * Contract for fetching one page of a user's timeline, delivered through a DataRetrievedListener.
 */
package io.braneren.bepretty_clientes.repositories;

import android.content.Context;

import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.network.Timeline;
import io.braneren.bepretty_clientes.repositories.listeners.DataRetrievedListener;

public interface TimelineRepository {
    /**
     * The PageRequest selects which page of the user's timeline is returned.
     */
    void fetchTimeline(
            Context context,
            int userId,
            PageRequest pageRequest,
            DataRetrievedListener<Timeline> listener);
}
