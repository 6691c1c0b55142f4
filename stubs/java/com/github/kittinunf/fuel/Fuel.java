/* Stand-in for Fuel 1.x (com.github.kittinunf.fuel; Maven Central serves only 2.x, whose Handler
   differs from the 1.x calls the app makes). Written from this app's calls; OkHttp does the work. */
package com.github.kittinunf.fuel;

import com.github.kittinunf.fuel.core.Request;

public final class Fuel {

    private Fuel() {
    }

    public static Request get(String url) {
        return new Request("GET", url);
    }
}
