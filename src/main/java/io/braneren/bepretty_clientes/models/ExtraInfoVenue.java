/*
 * Each field maps one reply key; missing number and boolean keys read as 0 and false, while
 * missing lists and texts read as null.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model for the "extra_info" block of a venue search result.
 */
public class ExtraInfoVenue implements Serializable {

    @SerializedName("discounts")
    @Expose
    private List<Discount> discounts;

    /**
     * A float that reads 0 when the key is missing, so an unrated venue and a venue rated 0 look
     * the same.
     */
    @SerializedName("rating")
    @Expose
    private float rating;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("accepts_reservation")
    @Expose
    private boolean accepts_reservation;

    @SerializedName("is_private")
    @Expose
    private boolean is_private;

    /**
     * A boxed Integer, unlike the other numbers, so a result without a position keeps null and can
     * be told apart from position 0.
     */
    @SerializedName("position")
    @Expose
    private Integer position;

    @SerializedName("neighborhood")
    @Expose
    private String neighborhood;

    @SerializedName("categories")
    @Expose
    private List<Category> categories;

    public List<Discount> getDiscounts() {
        return discounts;
    }

    public float getRating() {
        return rating;
    }

    public String getAddress() {
        return address;
    }

    public boolean isAccepts_reservation() {
        return accepts_reservation;
    }

    public boolean is_private() {
        return is_private;
    }

    public Integer getPosition() {
        return position;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
