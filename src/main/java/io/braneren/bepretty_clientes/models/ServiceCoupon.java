/*
 * Coupon tied to a venue service, deserialized by Gson into private fields and exposed through
 * getters and setters that hold no logic. The flags are Boolean wrappers that stay null when their
 * key is missing, and unboxing a null one throws NullPointerException.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceCoupon implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("is_active")
    @Expose
    private Boolean isActive;

    @SerializedName("is_canceled")
    @Expose
    private Boolean isCanceled;

    /**
     * maxValue and minServicePrice are typed Object, so Gson fills them with whatever JSON
     * arrives. A number becomes a Double, a string a String, and an object a LinkedTreeMap, so
     * readers must check the runtime type.
     */
    @SerializedName("max_value")
    @Expose
    private Object maxValue;

    @SerializedName("min_service_price")
    @Expose
    private Object minServicePrice;

    @SerializedName("redeemed")
    @Expose
    private Boolean redeemed;

    /**
     * Validity dates are raw strings; nothing here parses or compares them.
     */
    @SerializedName("valid_from")
    @Expose
    private String validFrom;

    @SerializedName("valid_to")
    @Expose
    private String validTo;

    /**
     * The coupon amount reuses Price, so getAmount's ".00" stripping and the getFormatted methods
     * apply to it.
     */
    @SerializedName("value")
    @Expose
    private Price value;

    @SerializedName("value_type")
    @Expose
    private String valueType;

    /**
     * The venue_service key holds a nested Service object.
     */
    @SerializedName("venue_service")
    @Expose
    private Service venueService;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsCanceled() {
        return isCanceled;
    }

    public void setIsCanceled(Boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public Object getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Object maxValue) {
        this.maxValue = maxValue;
    }

    public Object getMinServicePrice() {
        return minServicePrice;
    }

    public void setMinServicePrice(Object minServicePrice) {
        this.minServicePrice = minServicePrice;
    }

    public Boolean getRedeemed() {
        return redeemed;
    }

    public void setRedeemed(Boolean redeemed) {
        this.redeemed = redeemed;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public Price getValue() {
        return value;
    }

    public void setValue(Price value) {
        this.value = value;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public Service getVenueService() {
        return venueService;
    }

    public void setVenueService(Service venueService) {
        this.venueService = venueService;
    }

}
