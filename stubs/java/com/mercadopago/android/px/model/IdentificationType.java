/* Stand-in for MercadoPago px's IdentificationType (the px SDK is a payment service no registry
   serves): a kind of identity document. Written from this app's calls. */
package com.mercadopago.android.px.model;

public class IdentificationType {

    private final String id;
    private final String name;

    public IdentificationType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
