package io.braneren.bepretty_clientes.models;

/**
 * The discounted price of a service search result.
 */
public class DiscountedPrice extends Price {
}
