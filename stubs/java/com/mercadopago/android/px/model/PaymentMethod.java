/* Stand-in for MercadoPago px's PaymentMethod: a card brand with the rules its cards follow (number
   prefix and lengths, security code length) and the extra data it needs. */
package com.mercadopago.android.px.model;

import java.util.List;

public class PaymentMethod {

    private final String id;
    /** A pattern of the first digits, e.g. "3[47]". */
    final String numberStart;
    final int[] numberLengths;
    final int securityCodeLength;
    private final List<String> additionalInfoNeeded;

    public PaymentMethod(String id, String numberStart, int[] numberLengths, int securityCodeLength, List<String> additionalInfoNeeded) {
        this.id = id;
        this.numberStart = numberStart;
        this.numberLengths = numberLengths;
        this.securityCodeLength = securityCodeLength;
        this.additionalInfoNeeded = additionalInfoNeeded;
    }

    public String getId() {
        return id;
    }

    public List<String> getAdditionalInfoNeeded() {
        return additionalInfoNeeded;
    }
}
