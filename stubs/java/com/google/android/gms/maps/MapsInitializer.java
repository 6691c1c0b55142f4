/* Stand-in for Google Maps' MapsInitializer: the stand-in map needs nothing loaded first. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Empty here, where Google Maps prepares its map classes and factories.
     */
    public static void initialize(Context context) {
    }
}
