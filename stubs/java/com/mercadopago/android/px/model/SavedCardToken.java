/* Stand-in for MercadoPago px's SavedCardToken: a saved card's id with a freshly typed security
   code. */
package com.mercadopago.android.px.model;

public class SavedCardToken {

    private final String cardId;
    private final String securityCode;

    public SavedCardToken(String cardId, String securityCode) {
        this.cardId = cardId;
        this.securityCode = securityCode;
    }

    public boolean isValid() {
        return cardId != null && !cardId.trim().isEmpty() && securityCode != null && securityCode.matches("\\d{3,4}");
    }
}
