/*
 * Saved payment card exchanged with the server through Gson. It holds the masked number, provider,
 * holder name, expiry, token, id and image URL, plus string constants for provider identifiers.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreditCard implements Serializable {

    /**
     * Provider identifiers are written in lowercase with hyphens.
     */
    public static final String CARD_AMERICAN_EXPRESS = "american-express";

    public static final String CARD_DINERS_CLUB = "diners-club";

    public static final String CARD_DISCOVER = "discover";

    public static final String CARD_JCB = "jcb";

    public static final String CARD_MAESTRO = "maestro";

    public static final String CARD_MASTER_CARD = "master-card";

    public static final String CARD_VISA = "visa";

    public static final String CARD_PAYPAL = "paypal";
    @SerializedName("masked_number")
    @Expose
    public String maskedNumber;
    @SerializedName("provider")
    @Expose
    public String provider;
    @SerializedName("created_date")
    @Expose
    public String createdDate;
    @SerializedName("name")
    @Expose
    public String name;

    /**
     * Expiry year and month are mapped as strings, not numbers.
     */
    @Expose
    @SerializedName("expiration_year")
    public String expirationYear;

    @Expose
    @SerializedName("expiration_month")
    public String expirationMonth;

    public String securityCode;

    @SerializedName("token")
    @Expose
    public String token;

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("image_url")
    @Expose
    public String imageUrl;

}
