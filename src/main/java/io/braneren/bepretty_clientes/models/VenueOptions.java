/*
 * Holds a venue's booking and payment settings as Gson-mapped fields. Each field is bound to a
 * snake_case JSON key through @SerializedName and read or written through plain getters and
 * setters that have no logic of their own. Booleans absent from the JSON stay false, except
 * allowLocalPayment, which starts true. The String URIs stay null and bookingInterval stays 0 when
 * their keys are missing. Serializable lets an instance travel through Java serialization, such as
 * Android Bundle extras.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VenueOptions implements Serializable {
    @Expose
    @SerializedName("is_email_required")
    private boolean isEmailRequired;

    @Expose
    @SerializedName("is_phone_required")
    private boolean isPhoneRequired;

    @Expose
    @SerializedName("resource_uri")
    private String resourceUri;

    /**
     * Bound to the JSON key "venue", not "venue_uri", and kept as the raw string the server sends.
     */
    @Expose
    @SerializedName("venue")
    private String venueUri;

    /**
     * Read as a whole number, and a missing key leaves 0, so code that divides or steps by this
     * value has to handle zero.
     */
    @Expose
    @SerializedName("booking_interval")
    private int bookingInterval;

    @Expose
    @SerializedName("allow_payments")
    private boolean allowPayments;

    /**
     * The Java name is plural but the key is the singular "allow_transbank_payment". There is no
     * setter, so only deserialization or reflection fills it.
     */
    @Expose
    @SerializedName("allow_transbank_payment")
    private boolean allowTransbankPayments;

    /**
     * Like the Transbank flag, this one has only a getter below.
     */
    @Expose
    @SerializedName("allow_mercado_pago_payment")
    private boolean allowMercadoPagoPayment;

    /**
     * Bound to "allow_pay_u_payment". setAllowPayUPayments is the only setter among the Transbank,
     * Mercado Pago, PayU and OneClick flags.
     */
    @Expose
    @SerializedName("allow_pay_u_payment")
    private boolean allowPayUPayments;
    
    /**
     * Getter only, as with the Transbank and Mercado Pago flags.
     */
    @Expose
    @SerializedName("allow_transbank_webpay_oneclick_payments")
    private boolean allowTransbankWebpayOneClickPayments;

    @Expose
    @SerializedName("allow_deliveries_at_location")
    private boolean allowDeliveriesAtLocation;

    @Expose
    @SerializedName("allow_pick_up_deliveries_at_venue")
    private boolean allowPickUpDeliveriesAtVenue;

    @Expose
    @SerializedName("allow_assets")
    private boolean allowAssets;

    @Expose
    @SerializedName("allow_braintree_payment")
    private boolean allowBraintreePayment;

    /**
     * This is the only field with a non-default initializer. The class has just the implicit
     * no-arg constructor, which Gson uses, so when the JSON omits this key the flag stays true.
     * Every other omitted flag reads false.
     */
    @Expose
    @SerializedName("allow_local_payment")
    private boolean allowLocalPayment = true;

    @Expose
    @SerializedName("allow_bsp_required_option")
    private boolean allowBspRequiredOption;

    @Expose
    @SerializedName("allow_client_check_in")
    private boolean allowClientCheckIn;

    @Expose
    @SerializedName("allow_coupon_discounts")
    private boolean allowCouponDiscounts;

    @Expose
    @SerializedName("allow_create_unavailable_slots")
    private boolean allowCreateUnavailableSlots;

    @Expose
    @SerializedName("allow_gift_payments")
    private boolean allowGiftPayments;

    @Expose
    @SerializedName("allow_multiple_bookings_at_once")
    private boolean allowMultipleBookingsAtOnce;

    @Expose
    @SerializedName("allow_price_under_consultation")
    private boolean allowPriceUnderConsultation;

    @Expose
    @SerializedName("allow_service_colour_pick")
    private boolean allowServiceColourPick;

    public boolean getAllowAssets() {
        return allowAssets;
    }

    public void setAllowAssets(boolean allowAssets) {
        this.allowAssets = allowAssets;
    }

    public boolean getAllowPickUpDeliveriesAtVenue() {
        return allowPickUpDeliveriesAtVenue;
    }

    public void setAllowPickUpDeliveriesAtVenue(boolean allowPickUpDeliveriesAtVenue) {
        this.allowPickUpDeliveriesAtVenue = allowPickUpDeliveriesAtVenue;
    }

    public boolean getAllowDeliveriesAtLocation() {
        return allowDeliveriesAtLocation;
    }

    public void setAllowDeliveriesAtLocation(boolean allowDeliveriesAtLocation) {
        this.allowDeliveriesAtLocation = allowDeliveriesAtLocation;
    }
    public boolean getAllowBraintreePayment() {
        return allowBraintreePayment;
    }

    public void setAllowBraintreePayment(boolean allowBraintreePayment) { this.allowBraintreePayment = allowBraintreePayment; }

    public boolean getAllowLocalPayment() {
        return allowLocalPayment;
    }

    public void setAllowLocalPayment(boolean allowLocalPayment) { this.allowLocalPayment = allowLocalPayment; }

    public boolean getAllowBspRequiredOption() { return allowBspRequiredOption; }

    public void setAllowBspRequiredOption(boolean allowBspRequiredOption) { this.allowBspRequiredOption = allowBspRequiredOption; }

    public boolean getAllowClientCheckIn() { return allowClientCheckIn; }

    public void setAllowClientCheckIn(boolean allowClientCheckIn) { this.allowClientCheckIn = allowClientCheckIn; }

    public boolean getAllowCouponDiscounts() { return allowCouponDiscounts; }

    public void setAllowCouponDiscounts(boolean allowCouponDiscounts) {this.allowCouponDiscounts = allowCouponDiscounts; }

    public boolean getAllowCreateUnavailableSlots() { return allowCreateUnavailableSlots; }

    public void setAllowCreateUnavailableSlots(boolean allowCreateUnavailableSlots) { this.allowCreateUnavailableSlots = allowCreateUnavailableSlots; }

    public boolean getAllowGiftPayments() { return allowGiftPayments; }

    public void setAllowGiftPayments(boolean allowGiftPayments) { this.allowGiftPayments = allowGiftPayments; }

    public boolean getAllowMultipleBookingsAtOnce() { return allowMultipleBookingsAtOnce; }

    public void setAllowMultipleBookingsAtOnce(boolean allowMultipleBookingsAtOnce) {this.allowMultipleBookingsAtOnce = allowMultipleBookingsAtOnce; }

    /**
     * allowPayments is its own flag, and nothing in this class ties it to the processor-specific
     * flags, so callers combine them themselves.
     */
    public boolean getAllowPayments() { return allowPayments; }

    public void setAllowPayments(boolean allowPayments) {this.allowPayments = allowPayments; }

    public boolean getAllowPriceUnderConsultation() { return allowPriceUnderConsultation; }

    public void setAllowPriceUnderConsultation(boolean allowPriceUnderConsultation) { this.allowPriceUnderConsultation = allowPriceUnderConsultation; }

    public boolean getAllowServiceColourPick() { return allowServiceColourPick; }

    public void setAllowServiceColourPick(boolean allowServiceColourPick) { this.allowServiceColourPick = allowServiceColourPick; }

    /**
     * These accessors keep the is prefix of the field, giving getIsEmailRequired and
     * setIsEmailRequired.
     */
    public boolean getIsEmailRequired() {
        return isEmailRequired;
    }

    public void setIsEmailRequired(boolean emailRequired) {
        this.isEmailRequired = emailRequired;
    }

    public boolean getIsPhoneRequired() {
        return isPhoneRequired;
    }

    public void setIsPhoneRequired(boolean phoneRequired) {
        this.isPhoneRequired = phoneRequired;
    }

    /**
     * Null when the JSON has no resource_uri, since it is stored exactly as given.
     */
    public String getResourceUri() {
        return resourceUri;
    }

    public void setResourceUri(String resourceUri) {
        this.resourceUri = resourceUri;
    }

    public String getVenueUri() {return venueUri;}

    public void setVenueUri(String venueUri) {this.venueUri = venueUri; }

    public int getBookingInterval() { return bookingInterval;}

    public void setBookingInterval(int bookingInterval) { this.bookingInterval = bookingInterval; }

    public boolean getAllowMercadoPagoPayment() { return allowMercadoPagoPayment; }

    public boolean getAllowPayUPayments() { return allowPayUPayments; }

    public boolean getAllowTransbankPayments() { return allowTransbankPayments; }

    /**
     * The parameter is named open, but it only sets allowPayUPayments and leaves allowPayments
     * untouched.
     */
    public void setAllowPayUPayments(boolean open) { this.allowPayUPayments = open; }

    public boolean getAllowTransbankWebpayOneClickPayments() { return allowTransbankWebpayOneClickPayments; }
}
