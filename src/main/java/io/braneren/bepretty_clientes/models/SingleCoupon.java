package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One coupon with its validity and value. Gson fills the fields by the wire names in the
 * annotations, so renaming the Java fields does not change parsing.
 */
public class SingleCoupon extends Coupon {
    /**
     * Boolean objects stay null when the key is absent, so callers should not unbox them directly.
     */
    @SerializedName("is_active")
    @Expose
    private Boolean isActive;
    @SerializedName("is_canceled")
    @Expose
    private Boolean isCanceled;
    @SerializedName("redeemed")
    @Expose
    private Boolean redeemed;
    /**
     * Both validity bounds are kept as the raw strings received and are not parsed here.
     */
    @SerializedName("valid_from")
    @Expose
    private String validFrom;
    @SerializedName("valid_to")
    @Expose
    private String validTo;
    /**
     * How this amount is applied depends on valueType; the string is passed through without
     * validation.
     */
    @SerializedName("value")
    @Expose
    private Price value;
    @SerializedName("value_type")
    @Expose
    private String valueType;

    /**
     *
     * @return
     * The isActive
     */
    public Boolean getIsActive() {
        return isActive;
    }

    /**
     *
     * @param isActive
     * The is_active
     */
    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    /**
     *
     * @return
     * The isCanceled
     */
    public Boolean getIsCanceled() {
        return isCanceled;
    }

    /**
     *
     * @param isCanceled
     * The is_canceled
     */
    public void setIsCanceled(Boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    /**
     *
     * @return
     * The redeemed
     */
    public Boolean getRedeemed() {
        return redeemed;
    }

    /**
     *
     * @param redeemed
     * The redeemed
     */
    public void setRedeemed(Boolean redeemed) {
        this.redeemed = redeemed;
    }

    /**
     *
     * @return
     * The validFrom
     */
    public String getValidFrom() {
        return validFrom;
    }

    /**
     *
     * @param validFrom
     * The valid_from
     */
    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    /**
     *
     * @return
     * The validTo
     */
    public String getValidTo() {
        return validTo;
    }

    /**
     *
     * @param validTo
     * The valid_to
     */
    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    /**
     *
     * @return
     * The value
     */
    public Price getValue() {
        return value;
    }

    /**
     *
     * @param value
     * The value
     */
    public void setValue(Price value) {
        this.value = value;
    }

    /**
     *
     * @return
     * The valueType
     */
    public String getValueType() {
        return valueType;
    }

    /**
     *
     * @param valueType
     * The value_type
     */
    public void setValueType(String valueType) {
        this.valueType = valueType;
    }



}
