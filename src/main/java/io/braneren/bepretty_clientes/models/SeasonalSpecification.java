/*
 * Holds a seasonal promotion's text, read from the JSON key promo_text into a field named
 * description.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeasonalSpecification implements Serializable {

    @SerializedName("promo_text")
    @Expose
    public String description;

}
