/*
 * Holds a map point read from the reply's lat and lng keys.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A point on the map; 0,0 counts as no coordinates.
 */
public class Coordinate implements Serializable {

    @SerializedName("lat")
    @Expose
    private double lat;

    @SerializedName("lng")
    @Expose
    private double lng;

    public Coordinate(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public boolean hasCoordinates() {
        // False only when both are exactly 0, e.g. (0, 5) still counts as having coordinates; a
        // missing key parses as 0.
        return lat != 0 || lng != 0;
    }
}
