/* Stand-in for MercadoPago px's Callback: the answer of a MercadoPagoServices call. */
package com.mercadopago.android.px.services;

import com.mercadopago.android.px.model.exceptions.ApiException;

public abstract class Callback<T> {
    public abstract void success(T t);

    public abstract void failure(ApiException apiException);
}
