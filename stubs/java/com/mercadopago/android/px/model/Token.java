/* Stand-in for MercadoPago px's Token: the one-use card token a payment is made with. */
package com.mercadopago.android.px.model;

public class Token {

    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
