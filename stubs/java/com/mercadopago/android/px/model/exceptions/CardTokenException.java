/* Stand-in for MercadoPago px's CardTokenException: a card field that fails its check. */
package com.mercadopago.android.px.model.exceptions;

public class CardTokenException extends Exception {
    public CardTokenException(String field) {
        super(field);
    }
}
