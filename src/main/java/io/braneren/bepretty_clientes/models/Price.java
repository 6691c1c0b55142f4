/*
 * Money value whose amount is kept as the JSON string. getAmount converts it to a Double, and the
 * getFormatted overloads render currency text with NumberFormat. Every formatting path sets the
 * maximum fraction digits to 0, so the default half-even rounding applies: 1999.5 prints as 2000
 * and 12500.5 as 12500.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class Price implements Serializable {
    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("currency")
    @Expose
    private String currency;

    /**
     * Starts at 0.0, so an instance whose percentage is never set returns 0.0 instead of null.
     */
    @SerializedName("percentage")
    @Expose
    private Double percentage = 0.0;

    /**
     * Removes the text ".00" before parsing, so "15000.00" becomes 15000.0. A null amount gives
     * 0.0, and a string Double.parseDouble rejects throws NumberFormatException.
     */
    public Double getAmount() {
        if(amount != null) return Double.parseDouble(amount.replace(".00",""));
        return 0.0;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Double getPercentage() {
        return percentage;
    }

    public void setPercentage(Double percentage) {
        this.percentage = percentage;
    }

    /**
     * Formats the stored amount in the currency code passed in, not the stored one.
     * Currency.getInstance throws IllegalArgumentException for an unknown ISO 4217 code.
     */
    public String getFormatted(Locale locale, String currency) {
        float amount = this.amount != null ? Float.parseFloat(this.amount) : 0;
        NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
        nf.setCurrency(Currency.getInstance(currency));
        nf.setMaximumFractionDigits(0);
        return nf.format(amount);
    }

    /**
     * Same as the overload above but uses the stored currency; a null currency makes
     * Currency.getInstance throw.
     */
    public String getFormatted(Locale locale){
        float amount = this.amount != null ? Float.parseFloat(this.amount) : 0;
        NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
        nf.setCurrency(Currency.getInstance(this.currency));
        nf.setMaximumFractionDigits(0);
        return nf.format(amount);
    }

    /**
     * Static form for an amount the caller already holds as a float.
     */
    public static String getFormatted(Locale locale, String currency, float amount) {
        NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
        nf.setCurrency(Currency.getInstance(currency));
        nf.setMaximumFractionDigits(0);
        return nf.format(amount);
    }

    /**
     * Static form for a double amount, which avoids the conversion to float.
     */
    public static String getFormatted(Locale locale, String currency, double amount) {
        NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
        nf.setCurrency(Currency.getInstance(currency));
        nf.setMaximumFractionDigits(0);
        return nf.format(amount);
    }
}
