/* Stand-in for MercadoPago px's MercadoPagoServices (a payment service; no registry serves the px
   SDK). Written from this app's calls, it answers from the card data it is given, on the main
   thread: the card brands it takes (first digits, lengths, security code length, standard card
   numbering), the issuer a BIN names, a fresh token for a card that passes every check of CardToken
   and an ApiException naming the failed checks otherwise. It knows no country's identity
   documents, so it answers no identification types. */
package com.mercadopago.android.px.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mercadopago.android.px.model.CardToken;
import com.mercadopago.android.px.model.IdentificationType;
import com.mercadopago.android.px.model.Issuer;
import com.mercadopago.android.px.model.PaymentMethod;
import com.mercadopago.android.px.model.SavedCardToken;
import com.mercadopago.android.px.model.Token;
import com.mercadopago.android.px.model.exceptions.ApiException;
import com.mercadopago.android.px.model.exceptions.CardTokenException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MercadoPagoServices {

    private static final List<String> NEEDS_ISSUER = Collections.singletonList("issuer_id");
    private static final List<PaymentMethod> CARD_BRANDS = Arrays.asList(
            new PaymentMethod("visa", "4", new int[] {13, 16, 19}, 3, NEEDS_ISSUER),
            new PaymentMethod("master", "5[1-5]|2[2-7]", new int[] {16}, 3, NEEDS_ISSUER),
            new PaymentMethod("amex", "3[47]", new int[] {15}, 4, NEEDS_ISSUER));

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String publicKey;

    /**
     * Context and the private key go unused in this stub, and nothing is sent over the network,
     * unlike px, whose services send each call to the MercadoPago API.
     */
    public MercadoPagoServices(Context context, String publicKey, String privateKey) {
        this.publicKey = publicKey;
    }

    /**
     * Always an empty list in this stub; px fetches the identification types of the public key's
     * site from the API.
     */
    public void getIdentificationTypes(Callback<List<IdentificationType>> callback) {
        answer(callback, new ArrayList<IdentificationType>(), new ArrayList<String>());
    }

    public void getPaymentMethods(Callback<List<PaymentMethod>> callback) {
        answer(callback, CARD_BRANDS, new ArrayList<String>());
    }

    public void getIssuers(String paymentMethodId, String bin, Callback<List<Issuer>> callback) {
        List<String> failed = new ArrayList<>();
        if (bin == null || !bin.matches("\\d{6}")) {
            failed.add("bin");
        }
        answer(callback, failed.isEmpty() ? Collections.singletonList(new Issuer(Long.valueOf(bin), paymentMethodId + " " + bin)) : null, failed);
    }

    public void createToken(CardToken cardToken, Callback<Token> callback) {
        List<String> failed = new ArrayList<>();
        PaymentMethod brand = null;
        for (PaymentMethod method : CARD_BRANDS) {
            try {
                cardToken.validateCardNumber(method);
                brand = method;
            } catch (CardTokenException e) {
                // another brand may take it
            }
        }
        if (brand == null) {
            failed.add("card_number");
        } else {
            try {
                cardToken.validateSecurityCode(brand);
            } catch (CardTokenException e) {
                failed.add(e.getMessage());
            }
        }
        if (!cardToken.validateExpiryDate()) {
            failed.add("expiration_date");
        }
        if (!cardToken.validateCardholderName()) {
            failed.add("cardholder_name");
        }
        answer(callback, newToken(), failed);
    }

    public void createToken(SavedCardToken savedCardToken, Callback<Token> callback) {
        answer(callback, newToken(), savedCardToken.isValid() ? new ArrayList<String>() : Collections.singletonList("security_code"));
    }

    private static Token newToken() {
        return new Token(UUID.randomUUID().toString().replace("-", ""));
    }

    private <T> void answer(final Callback<T> callback, final T result, List<String> failedChecks) {
        final List<String> failed = new ArrayList<>(failedChecks);
        if (publicKey == null || publicKey.trim().isEmpty()) {
            failed.add("public_key");
        }
        main.post(() -> {
            if (failed.isEmpty()) {
                callback.success(result);
            } else {
                callback.failure(new ApiException(failed));
            }
        });
    }
}
