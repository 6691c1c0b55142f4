/*
 * Contract for listing the user's stored credit cards, with one fetch method per payment provider.
 * All four report through the same listener: onSuccess with the card list, or onFail with a
 * RestError.
 */
package io.braneren.bepretty_clientes.repositories;

import android.content.Context;

import io.braneren.bepretty_clientes.models.CreditCard;
import io.braneren.bepretty_clientes.network.RestError;

import java.util.List;

public interface CreditCardRepository {

    void getMercadoPagoCreditCards(Context context, OnCreditCardsFetchedListener listener);
    void getPayUCreditCards(Context context, OnCreditCardsFetchedListener listener);
    void getWebPayOneClickCreditCards(Context context, OnCreditCardsFetchedListener listener);
    void getBrainTreeCreditCards(Context context, OnCreditCardsFetchedListener listener);

    interface OnCreditCardsFetchedListener {
        void onSuccess(List<CreditCard> creditCards);
        void onFail(RestError error);
    }
}
