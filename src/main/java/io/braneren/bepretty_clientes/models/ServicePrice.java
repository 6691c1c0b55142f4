/*
 * Serializable price record for a service over a start–end window, with SpecialPrice arrays for
 * special prices.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public class ServicePrice implements Serializable {
    public String end;
    public String start;
    public String service;
    public Price price;
    public Price discounted_price;
    public SpecialPrice[] hourly_special_prices;
    public SpecialPrice[] special_prices;
}
