/*
 * Wraps the reply's total_credits value as a Price; it stays null when the reply lacks that key.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The credits a booking of a service would earn.
 */
public class CreditsPreview implements Serializable {

    @SerializedName("total_credits")
    @Expose
    private Price totalCredits;

    public Price getTotalCredits() {
        return totalCredits;
    }
}
