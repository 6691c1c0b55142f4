/*
 * Holds the service details nested under a search result's extra_info, deserialized by Gson into
 * private fields with plain getters and setters. Service(SearchObjectService) copies most of these
 * through the getters to build a Service, so changing a getter's name or type affects that copy.
 * The venue is not copied there.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExtraInfoService implements Serializable{

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("price")
    @Expose
    private Price price;

    @SerializedName("discounted_price")
    @Expose
    private DiscountedPrice discountedPrice;

    /**
     * Starts as an empty list, so an instance whose categories are never assigned returns an empty
     * list rather than null.
     */
    @SerializedName("categories")
    @Expose
    private List<Category> categories = new ArrayList<Category>();

    /**
     * Boolean and Integer wrappers here stay null when their key is absent, and unboxing a null
     * one throws NullPointerException.
     */
    @SerializedName("is_price_start_in")
    @Expose
    private Boolean isPriceStartIn;

    @SerializedName("time_length")
    @Expose
    private Integer timeLength;

    @SerializedName("venue")
    @Expose
    private Venue venue;

    @SerializedName("is_bsp_required")
    @Expose
    private Boolean isBspRequired;

    /**
     * Returns the live list, so changes made by callers change this object's categories.
     */
    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DiscountedPrice getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(DiscountedPrice discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public Boolean getIsBspRequired() {
        return isBspRequired;
    }

    public void setIsBspRequired(Boolean isBspRequired) {
        this.isBspRequired = isBspRequired;
    }

    public Boolean getIsPriceStartIn() {
        return isPriceStartIn;
    }

    public void setIsPriceStartIn(Boolean isPriceStartIn) {
        this.isPriceStartIn = isPriceStartIn;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public Integer getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(Integer timeLength) {
        this.timeLength = timeLength;
    }

    public Venue getVenue() {
        return venue;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }

}
