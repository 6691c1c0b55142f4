/*
 * Serializable record of one special price, holding a time window, its Discount and the resulting
 * discounted Price.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public class SpecialPrice implements Serializable {
    public String datetime;
    public String end;
    public String start;
    public Discount discount;
    public Price discounted_price;
}
