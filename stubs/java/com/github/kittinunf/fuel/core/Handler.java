/* Stand-in for Fuel 1.x's Handler: the outcome of a request, told on the main thread. */
package com.github.kittinunf.fuel.core;

public interface Handler<T> {
    void success(Request request, Response response, T value);

    void failure(Request request, Response response, FuelError error);
}
