/*
 * Flattens a Service, with its optional Venue, VenueOptions and Category, into one list-row model
 * whose fields are filled once by the constructor and then read through getters. The constructor
 * copies the name, description, duration, prices, discount, category name, resource URI and
 * position out of the Service. Distance and image are not touched by the constructor and stay null
 * until a caller uses their setters.
 */
package io.braneren.bepretty_clientes.models;

import android.util.Log;

public class ServiceItem {
    Service service;
    Venue venue;
    VenueOptions venueOptions;
    /**
     * Duration as text, built by the constructor from the whole-number part of the service's
     * time_length.
     */
    String timeLength;
    String name;
    String description;
    Double price;
    Double discountedPrice;
    /**
     * Left null by the constructor; it is filled only through setDistance.
     */
    String distance;
    String category;
    Discount discount;
    /**
     * Left null by the constructor; it is filled only through setImage.
     */
    String image;
    String resourceUri;
    /**
     * Written through isPriceStartIn(Boolean) rather than a set-prefixed method, and copied from
     * service.is_price_start_in.
     */
    Boolean isPriceStartIn;
    int position;

    /**
     * service, service.time_length and service.price must be non-null, or the unboxing and
     * getAmount calls throw NullPointerException. venue, venueOptions and category may be null,
     * which simply leaves their fields null.
     */
    public ServiceItem(Service service, Venue venue, VenueOptions venueOptions, Category category){
        setService(service);
        if(venue != null) {
            setVenue(venue);
        }
        if(venueOptions != null) {
            setVenueOptions(venueOptions);
        }

        if (service.discounts != null && service.discounts.length > 0) {
            setDiscount(service.discounts[0]);
        }
        setDiscount(service.discount);

        setName(service.name);
        Log.d("ServiceItem", service.name);

        // A null or empty description is skipped, so the field stays null rather than holding "",
        // and readers only need a null test.
        if(service.description != null && !service.description.isEmpty()) {
            setDescription(service.description);
        }

        isPriceStartIn(service.is_price_start_in);

        // Keeps only the whole-number part as text, so a time_length of 45 becomes "45".
        setTimeLength("" + service.time_length.intValue());

        setPrice(service.price.getAmount());

        // Reset to null first so it stays null when the service has no discounted_price, which
        // lets getDiscountedPrice use null to mean no discounted price.
        setDiscountedPrice(null);
        if(service.discounted_price != null) {
            setDiscountedPrice(service.discounted_price.getAmount());
            if (service.discounted_price.getAmount().equals(new Double(0))) {
                setDiscountedPrice(service.discounted_price.getAmount());
            }
        }

        if (service.price.getAmount().equals(new Double(0))) {
            setPrice(service.price.getAmount());
        }

        // Only the category's name string is kept, not the Category object.
        if(category != null) {
            setCategory(category.name);
        }

        setResourceUri(service.getResourceUri());
        setPosition(service.position);
    }

    public Service getService() {
        return service;
    }

    public Venue getVenue() {
        return venue;
    }

    public void setService(Service service) {
        this.service = service;
    }
    public void setVenue(Venue venue) {
        this.venue = venue;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getTimeLength() {
        return timeLength;
    }
    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }
    public Double getPrice() {
        return price;
    }
    public void setPrice(Double price) {
        this.price = price;
    }
    public Double getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(Double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Boolean isPriceStartIn() {
        return isPriceStartIn;
    }

    /**
     * Shares the getter's name and differs only by its Boolean argument; it is the writer for
     * isPriceStartIn.
     */
    public void isPriceStartIn(Boolean priceStartIn) {
        isPriceStartIn = priceStartIn;
    }

    public String getResourceUri() {
        return resourceUri;
    }

    public void setResourceUri(String resourceUri) {
        this.resourceUri = resourceUri;
    }

    public VenueOptions getVenueOptions() {
        return venueOptions;
    }

    public void setVenueOptions(VenueOptions venueOptions) {
        this.venueOptions = venueOptions;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
