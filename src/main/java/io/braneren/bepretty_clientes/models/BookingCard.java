/*
 * Immutable pair of a card token and the card's first six digits, which Gson writes as token and
 * first_6_digits.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookingCard implements Serializable {

    @Expose
    @SerializedName("first_6_digits")
    public final String first6Digits;

    @Expose
    @SerializedName("token")
    public final String token;

    /**
     * The arguments come token first, the reverse of the field order.
     */
    public BookingCard(String token, String first6Digits) {
        this.first6Digits = first6Digits;
        this.token = token;
    }
}
