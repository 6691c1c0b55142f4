/*
 * Venue record mapped from JSON by Gson, holding location, contact details, schedule, rating and
 * its services. The main image is read from any of several JSON keys and returned through a
 * screen-width constraint helper. The resource URI falls back to a path built from the id when the
 * JSON omits it.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.braneren.bepretty_clientes.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Venue implements Serializable {

    @Expose
    @SerializedName("address")
    public String address;
    @Expose
    @SerializedName("distance")
    public double distance;

    @Expose
    @SerializedName("geolat")
    public double geolat;

    @Expose
    @SerializedName("geolng")
    public double geolng;

    /**
     * Gson fills this from "main_image" or from any of the four alternate keys, whichever the JSON
     * carries.
     */
    @Expose
    @SerializedName(alternate = {"main_image_mobile_detail_thumbnail", "booking_image_list_thumbnail", "favorite_venue_mobile_thumbnail", "main_image_mobile_list_thumbnail"}, value = "main_image")
    private String mainImage;

    /**
     * Filled from either "weekly_schedule" or "schedule".
     */
    @Expose
    @SerializedName(alternate = "schedule", value = "weekly_schedule")
    public WeeklySchedule weeklySchedule;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("phone_number")
    public String phoneNumber;

    @Expose
    @SerializedName("whatsapp_number")
    public String whatsappNumber;

    @Expose
    @SerializedName("accepts_reservation")
    public boolean acceptsReservation;

    @Expose
    @SerializedName("rating_decimal")
    public float ratingDecimal;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("resource_uri")
    private String resource_uri;

    /**
     * Defaults to an empty list, which stays in place when the JSON has no "services" key, because
     * Gson builds the object through the no-argument constructor.
     */
    @Expose
    @SerializedName("services")
    public List<Service> services = new ArrayList<>();

    public Discount[] discounts;

    public Venue() {

    }

    public String getMainImage() {
        return Utils.imageWithScreenWidthConstraint(mainImage);
    }

    /**
     * Prefers the URI from the JSON and otherwise builds one from id, so id 42 gives
     * "/api/v1/venues/42/". An id left at its default of 0 gives "/api/v1/venues/0/".
     */
    public String getResourceUri() {
        if (this.resource_uri != null){
            return this.resource_uri;
        }else{
            return "/api/v1/venues/" + this.id + "/";
        }
    }

    public void setResourceUri(String resourceUri) {
        this.resource_uri = resourceUri;
    }
}
