/*
 * Row model for a venue list that is built by chaining setters. Every setter except setCoordinate
 * returns this, so calls such as new VenueItem().setName(...).setAddress(...) can be strung
 * together. Each getter returns its stored value except getImageUrl, which passes the URL through
 * Utils.imageWithScreenWidthConstraint. No setter checks the values it stores.
 */
package io.braneren.bepretty_clientes.models;

import io.braneren.bepretty_clientes.util.Utils;

public class VenueItem {
    String name;
    String address;
    boolean acceptsReservation;
    String distance;
    int rating;
    boolean isFavorited;
    boolean isPrivate;
    String imageUrl;
    /**
     * Held as text, whereas Venue.id is an int, so building this item from a Venue needs a
     * conversion.
     */
    String id;
    String uriResource;
    Discount discount;
    Coordinate coordinate;
    /**
     * Boxed, so null means no position has been set, unlike the primitive fields, which default to
     * false or 0.
     */
    Integer position;

    public String getName() {
        return name;
    }

    public VenueItem setName(String name) {
        this.name = name;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public VenueItem setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getDistance() {
        return distance;
    }

    public VenueItem setDistance(String distance) {
        this.distance = distance;
        return this;
    }

    public int getRating() {
        return rating;
    }

    public VenueItem setRating(int rating) {
        this.rating = rating;
        return this;
    }

    public boolean getIsFavorited() {
        return isFavorited;
    }

    public VenueItem setIsFavorited(boolean isFavorited) {
        this.isFavorited = isFavorited;
        return this;
    }

    /**
     * Transforms the URL on read, so the returned URL can differ from the raw value given to
     * setImageUrl.
     */
    public String getImageUrl() {
        return Utils.imageWithScreenWidthConstraint(imageUrl);
    }

    public VenueItem setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getId() {
        return id;
    }

    public VenueItem setId(String id) {
        this.id = id;
        return this;
    }

    public String getUriResource() {
        return uriResource;
    }

    public VenueItem setUriResource(String uriResource) {
        this.uriResource = uriResource;
        return this;
    }

    public Discount getDiscount() {
        return discount;
    }

    public VenueItem setDiscount(Discount discount) {
        this.discount = discount;
        return this;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a setter chain and must be
     * called as its own statement.
     */
    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public boolean isAcceptsReservation() {
        return acceptsReservation;
    }

    public VenueItem setAcceptsReservation(boolean acceptsReservation) {
        this.acceptsReservation = acceptsReservation;
        return this;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public VenueItem setIsPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
        return this;
    }

    public Integer getPosition() {
        return position;
    }

    public VenueItem setPosition(Integer position) {
        this.position = position;
        return this;
    }
}
