/*
 * Fetches one page of a location's timeline and passes it to the listener, or passes the RestError
 * to the listener on failure.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import android.content.Context;

import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.network.RestCallback;
import io.braneren.bepretty_clientes.network.RestClient;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.network.Timeline;
import io.braneren.bepretty_clientes.repositories.TimelineRepository;
import io.braneren.bepretty_clientes.repositories.listeners.DataRetrievedListener;

import retrofit.client.Response;

public class TimelineRepositoryImpl implements TimelineRepository {

    @Override
    public void fetchTimeline(Context context, int locationId, final PageRequest page, final DataRetrievedListener<Timeline> listener) {
        // Offset, limit and sort all come from the page request, and a new RestClient is built
        // from the context on each call.
        new RestClient(context).getApiService().getPageTimeline(locationId, page.getOffset(), page.getLimit(), page.getSort(),  new RestCallback<Timeline>() {
            @Override
            public void success(Timeline timeline, Response response) {
                // Copies the request's sort onto the returned timeline, so the object records
                // which order it was fetched in.
                timeline.setOrderBy(page.getSort());
                listener.onDataRetrieved(timeline);
            }

            @Override
            public void failure(RestError restError) {
                listener.onFail(restError);
            }
        });
    }
}
