/*
 * Reward definition deserialized from JSON: a validity window, a good type with its creation data,
 * and a trigger type with its specification. good and trigger are kept as raw strings, not as the
 * RewardGoodType or RewardTriggerType enums.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.braneren.bepretty_clientes.util.Utils;

import java.io.Serializable;
import java.util.List;

public class Reward implements Serializable {

    /**
     * The fields validFrom and validTo read the JSON keys active_from and active_to as raw
     * strings; nothing here parses or compares them.
     */
    @SerializedName("active_from")
    @Expose
    public String validFrom;

    @SerializedName("active_to")
    @Expose
    public String validTo;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("good")
    @Expose
    public String good;

    @SerializedName("good_creation_data")
    @Expose
    public GoodCreationData goodCreationData;

    @SerializedName("share_text")
    @Expose
    public String shareText;

    @SerializedName("trigger")
    @Expose
    public String trigger;

    @SerializedName("trigger_specification_data")
    @Expose
    public TriggerSpecificationData triggerSpecificationData;

    @SerializedName("mobile_banner")
    @Expose
    private String mobileBanner;

    /**
     * Returns null for a missing or empty banner; otherwise returns it adjusted by
     * Utils.imageWithScreenWidthConstraint.
     */
    public String getMobileBanner() {
        if(mobileBanner != null){
            if (!mobileBanner.isEmpty()) {
                return Utils.imageWithScreenWidthConstraint(mobileBanner);
            }
        }
        return null;
    }

    /**
     * Values used to create the good: a percentage, a fixed Price, min and max Price bounds, and a
     * platform string. Being a non-static inner class, each instance holds a hidden reference to
     * its enclosing Reward, and Java serialization writes that Reward too.
     */
    public class GoodCreationData implements Serializable{

        @SerializedName("applicable_platform")
        @Expose
        public String platform;

        @SerializedName("percentual_value")
        @Expose
        public Float percentualValue;

        @SerializedName("fixed_value")
        @Expose
        public Price fixedValue;

        @SerializedName("min_value")
        @Expose
        public Price minValue;

        @SerializedName("max_value")
        @Expose
        public Price maxValue;

    }

    /**
     * Conditions for the trigger: lists of category and user ids, a platform, a payment method and
     * a minimum Price. Like GoodCreationData, it is an inner class tied to a Reward instance.
     */
    public class TriggerSpecificationData implements Serializable {

        @SerializedName("categories")
        @Expose
        public List<Integer> categoryIds;

        @SerializedName("users")
        @Expose
        public List<Integer> userIds;

        @SerializedName("platform")
        @Expose
        public String platform;

        @SerializedName("payment_method")
        @Expose
        public String paymentMethod;

        @SerializedName("min_value")
        @Expose
        public Price minValue;

    }

}
