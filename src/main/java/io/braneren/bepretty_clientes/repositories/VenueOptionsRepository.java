/*
 * Declares a venue-options source whose fetchData results go to registered listeners instead of a
 * per-call callback, and which can hold an attached View.
 */
package io.braneren.bepretty_clientes.repositories;

import android.content.Context;
import android.view.View;

import io.braneren.bepretty_clientes.models.VenueOptions;

public interface VenueOptionsRepository {

    void addListener(Listener listener);
    
    void removeListener(Listener listener);
    
    void setView(View v);
    
    View getView();
    
    void fetchData(Context context, String venueId);
    
    interface Listener {
        void onDataFetched(VenueOptions venueOptions);
    }
}
