/*
 * Wraps a Gson JsonObject payload together with the time the wrapper was created.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.JsonObject;

import java.util.Date;

public class StoredRequest {
    public JsonObject data;
    public long timestamp;

    /**
     * timestamp is in milliseconds since the epoch, taken at construction.
     */
    public StoredRequest(){
        timestamp = new Date().getTime();
    }
}
