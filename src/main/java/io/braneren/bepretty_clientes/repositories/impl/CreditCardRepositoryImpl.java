/*
 * Fetches the saved credit cards for each of four payment gateways through the retrofit-package
 * RestClient. Every method follows the same path: it calls one gateway-specific endpoint, passes a
 * RestError straight to onFail, and on success hands only the page's element list to onSuccess, so
 * the other data in the Page is dropped.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import android.content.Context;

import io.braneren.bepretty_clientes.models.CreditCard;
import io.braneren.bepretty_clientes.network.Page;
import io.braneren.bepretty_clientes.network.RestCallback;
import io.braneren.bepretty_clientes.network.RestClient;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.CreditCardRepository;

import retrofit.client.Response;

public class CreditCardRepositoryImpl implements CreditCardRepository {

    @Override
    public void getMercadoPagoCreditCards(Context context, OnCreditCardsFetchedListener onCreditCardsFetchedListener) {
        // A new RestClient is built for each call from the given Context.
        RestClient restClient = new RestClient(context);
        restClient.getApiService().getMercadoPagoCreditCards(new RestCallback<Page<CreditCard>>() {
            @Override
            public void failure(RestError restError) {
                // The RestError is forwarded unchanged, with no snackbar or retry here.
                onCreditCardsFetchedListener.onFail(restError);
            }

            @Override
            public void success(Page<CreditCard> creditCardPage, Response response) {
                onCreditCardsFetchedListener.onSuccess(creditCardPage.getElements());
            }
        });
    }

    /**
     * Identical to the method above apart from the endpoint it calls.
     */
    @Override
    public void getBrainTreeCreditCards(Context context, OnCreditCardsFetchedListener onCreditCardsFetchedListener) {
        RestClient restClient = new RestClient(context);
        restClient.getApiService().getBrainTreeCreditCards(new RestCallback<Page<CreditCard>>() {
            @Override
            public void failure(RestError restError) {
                onCreditCardsFetchedListener.onFail(restError);
            }

            @Override
            public void success(Page<CreditCard> creditCardPage, Response response) {
                onCreditCardsFetchedListener.onSuccess(creditCardPage.getElements());
            }
        });
    }

    /**
     * Identical again apart from the endpoint it calls.
     */
    @Override
    public void getPayUCreditCards(Context context, OnCreditCardsFetchedListener onCreditCardsFetchedListener) {
        RestClient restClient = new RestClient(context);
        restClient.getApiService().getPayUCreditCards(new RestCallback<Page<CreditCard>>() {
            @Override
            public void failure(RestError restError) {
                onCreditCardsFetchedListener.onFail(restError);
            }

            @Override
            public void success(Page<CreditCard> creditCardPage, Response response) {
                onCreditCardsFetchedListener.onSuccess(creditCardPage.getElements());
            }
        });
    }

    /**
     * Only this method declares its listener final; the anonymous callbacks in the other methods
     * can capture theirs too, because none of them is reassigned.
     */
    @Override
    public void getWebPayOneClickCreditCards(Context context, final OnCreditCardsFetchedListener onCreditCardsFetchedListener) {
        RestClient restClient = new RestClient(context);
        restClient.getApiService().getWebPayOneclickCards(new RestCallback<Page<CreditCard>>() {
            @Override
            public void failure(RestError restError) {
                onCreditCardsFetchedListener.onFail(restError);
            }

            @Override
            public void success(Page<CreditCard> creditCardPage, Response response) {
                onCreditCardsFetchedListener.onSuccess(creditCardPage.getElements());
            }
        });
    }

}
