package io.braneren.bepretty_clientes.models;

/**
 * A discounted price for a time slot; the times are raw strings.
 */
public class SpecialPrice {
    public String datetime;
    public String end;
    public String start;
    public Discount discount;
    public Price discounted_price;
}
