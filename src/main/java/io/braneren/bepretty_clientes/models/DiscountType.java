/*
 * Holds one discount type parsed from JSON by Gson. The name and mobile banner are private, so
 * readers go through getters that reshape them. The name passes through Utils.toTitleCase and the
 * banner through Utils.imageWithScreenWidthConstraint. The nested SeasonalSpecification is also
 * Serializable, so the whole object can be serialized.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.braneren.bepretty_clientes.util.Utils;

import java.io.Serializable;

public class DiscountType implements Serializable {

    @SerializedName("id")
    @Expose
    public Integer id;

    @SerializedName("is_benefit")
    @Expose
    public Boolean isBenefit;

    @SerializedName("icon_thumbnail")
    @Expose
    public String iconThumbnail;

    @SerializedName("icon_thumbnail_large")
    @Expose
    public String iconThumbnailLarge;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("total_active_discounts")
    @Expose
    public Integer totalActiveDiscounts;

    @SerializedName("total_active_venue_discounts")
    @Expose
    public Integer totalActiveVenueDiscounts;

    @SerializedName("total_active_service_discounts")
    @Expose
    public Integer totalActiveServiceDiscounts;

    @SerializedName("seasonal_specification")
    @Expose
    public SeasonalSpecification seasonalSpecification;

    @SerializedName("mobile_banner")
    @Expose
    private String mobileBanner;

    @SerializedName("is_falabella")
    @Expose
    public Boolean isFalabella;

    @SerializedName("is_default")
    @Expose
    public Boolean isDefault;

    /**
     * Returns the stored name after Utils.toTitleCase, while setName stores it unchanged, so a set
     * followed by a get may not give back the same string.
     */
    public String getName(){
        return Utils.toTitleCase(this.name);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null both for a null banner and for an empty one, so callers only need to test for
     * null; any other value is passed through Utils.imageWithScreenWidthConstraint.
     */
    public String getMobileBanner() {
        if(mobileBanner != null){
            if (!mobileBanner.isEmpty()) {
                return Utils.imageWithScreenWidthConstraint(mobileBanner);
            }
        }

        return null;
    }
}
