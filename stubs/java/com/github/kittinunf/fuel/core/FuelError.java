/* Stand-in for Fuel 1.x's FuelError: why a request failed (no answer, or a status not 2xx). */
package com.github.kittinunf.fuel.core;

public class FuelError extends Exception {
    public FuelError(String message, Throwable cause) {
        super(message, cause);
    }
}
