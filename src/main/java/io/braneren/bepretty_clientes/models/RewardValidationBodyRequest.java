/*
 * Gson request body for validating a coupon against a service, which is written under the key
 * venue_service.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewardValidationBodyRequest implements Serializable {

    @SerializedName("coupon")
    @Expose
    public String coupon;

    @SerializedName("venue_service")
    @Expose
    public Service service;

    @SerializedName("payment_method")
    @Expose
    public String paymentMethod;

    @SerializedName("start_date")
    @Expose
    public String startDate;

    /**
     * Sets only the service; coupon, paymentMethod and startDate stay null until they are
     * assigned.
     */
    public RewardValidationBodyRequest(Service service) {
        this.service = service;
    }

}
