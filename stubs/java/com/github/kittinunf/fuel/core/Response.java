/* Stand-in for Fuel 1.x's Response: status and body of an HTTP answer. */
package com.github.kittinunf.fuel.core;

public final class Response {

    private final int statusCode;
    private final byte[] data;

    Response(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getData() {
        return data;
    }
}
