/*
 * Coupon subtype carrying the list of SingleCoupon entries read from the JSON key "venue_coupons".
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VenueCoupon extends Coupon {
    /**
     * Starts as an empty list, so getVenueCoupons returns an empty list rather than null when the
     * key is absent, unless setVenueCoupons is given null.
     */
    @SerializedName("venue_coupons")
    @Expose
    private List<SingleCoupon> venueCoupons = new ArrayList<SingleCoupon>();

    /**
     *
     * @return
     * The venueCoupons
     */
    public List<SingleCoupon> getVenueCoupons() {
        return venueCoupons;
    }

    /**
     *
     * @param venueCoupons
     * The venue_coupons
     */
    public void setVenueCoupons(List<SingleCoupon> venueCoupons) {
        this.venueCoupons = venueCoupons;
    }

}
