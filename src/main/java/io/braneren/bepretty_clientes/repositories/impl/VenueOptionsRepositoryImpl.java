/*
 * Fetches a venue's options from the network and sends the parsed result to every registered
 * listener. The listener list is static, so listeners registered through any instance hear every
 * instance's results. The in-progress flag and the view belong to each instance. A second fetch on
 * the same instance is ignored until the first fails or its data is parsed. The stored view serves
 * only as the anchor for an error snackbar.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.VenueOptions;
import io.braneren.bepretty_clientes.network.NetworkAPI;
import io.braneren.bepretty_clientes.network.ObjectCallback;
import io.braneren.bepretty_clientes.network.Parser;
import io.braneren.bepretty_clientes.repositories.VenueOptionsRepository;
import io.braneren.bepretty_clientes.util.Libcomun;

import java.util.ArrayList;
import java.util.List;

public class VenueOptionsRepositoryImpl implements VenueOptionsRepository {

    private static List<VenueOptionsRepository.Listener> cListeners = new ArrayList<>();
    private boolean mGettingVenueOptions = false;
    private View mView;

    @Override
    public void fetchData(final Context context, String venueID) {
        // Drops the request while this instance already has one in progress; the caller gets no
        // signal that it was dropped.
        if (mGettingVenueOptions)
            return;

        mGettingVenueOptions = true;

        (new NetworkAPI(context)).getVenueOptions(venueID, new ObjectCallback<JsonObject>(context, true, null, "") {

            @Override
            public void onFail(String errortext, String requestURL) {
                super.onFail(errortext, requestURL);
                mGettingVenueOptions = false;
                // Only a failure text of exactly "404 NOT FOUND" shows a snackbar; the Context
                // must then be an Activity for the cast to succeed.
                if (errortext.equals("404 NOT FOUND"))
                    Libcomun.bpSnackbarStandard(
                            (Activity) context,
                            mView, context.getResources().getString(R.string.error_loading_info), 0);
            }

            @Override
            protected Object processData(JsonObject response) {
                VenueOptions result = Parser.parseVenueOptionsObjects(response);
                // Listeners are notified from inside processData; the null return value is not
                // used for delivery.
                notifyFetchedData(result);
                mGettingVenueOptions = false;
                return null;
            }
        });
    }

    @Override
    public void addListener(Listener listener) {
        cListeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        cListeners.remove(listener);
    }

    private void notifyFetchedData(VenueOptions data) {
        // Loops over a copy of the list, so a listener can add or remove itself during the
        // callback without a ConcurrentModificationException.
        for (Listener listener : new ArrayList<>(cListeners)) {
            listener.onDataFetched(data);
        }
    }

    @Override
    public void setView(View view) {
        mView = view;
    }

    @Override
    public View getView() {
        return mView;
    }
}
