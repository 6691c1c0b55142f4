/*
 * Contract for one analytics event that records itself given a Context.
 */
package io.braneren.bepretty_clientes.util.analytics.events;

import android.content.Context;

public interface AnalyticsEvent {
    void track(Context context);
}
