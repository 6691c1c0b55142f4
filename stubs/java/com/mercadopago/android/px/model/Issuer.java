/* Stand-in for MercadoPago px's Issuer: who issued a card. */
package com.mercadopago.android.px.model;

public class Issuer {

    private final Long id;
    private final String name;

    public Issuer(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
