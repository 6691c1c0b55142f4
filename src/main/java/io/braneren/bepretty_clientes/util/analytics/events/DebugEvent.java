/*
 * Wraps a free-text description as an AnalyticsEvent.
 */
package io.braneren.bepretty_clientes.util.analytics.events;

import android.content.Context;

public class DebugEvent implements AnalyticsEvent {

    String mDescription;

    public DebugEvent(String description){
        this.mDescription = description;
    }

    @Override
    public void track(Context context) {

    }
}
