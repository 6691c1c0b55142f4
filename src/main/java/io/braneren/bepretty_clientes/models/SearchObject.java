/*
 * Holds the fields common to all result types, each mapped from one reply key; an id missing from
 * the reply reads as 0.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One search result; its "match_type" decides which subclass parses it.
 */
public class SearchObject implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * A boxed Double, so a result without a distance keeps null instead of reading as 0.
     */
    @SerializedName("distance")
    @Expose
    private Double distance;

    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    @SerializedName("thumbnail_large_wide")
    @Expose
    private String thumbnailLargeWide;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getDistance() {
        return distance;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailLargeWide() {
        return thumbnailLargeWide;
    }
}
