/*
 * Serializable copy of a venue's display and location fields, created either empty or from a
 * Venue.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public class FavoriteVenue implements Serializable {

    public String address;
    public long id;
    public double geolat;
    public double geolng;
    public String name;
    public float rating_decimal;
    public String resource_uri;
    public String favorite_venue_mobile_thumbnail;

    public FavoriteVenue(){

    }

    /**
     * Copies the venue's public fields directly and reads the thumbnail and resource URI through
     * getters. A null venue throws NullPointerException.
     */
    public FavoriteVenue(Venue venue){
        this.address = venue.address;
        this.favorite_venue_mobile_thumbnail = venue.getMainImage();

        this.resource_uri = venue.getResourceUri();
        this.name = venue.name;
        this.rating_decimal = venue.ratingDecimal;
        this.geolat = venue.geolat;
        this.geolng = venue.geolng;
        this.id = venue.id;
    }

}
