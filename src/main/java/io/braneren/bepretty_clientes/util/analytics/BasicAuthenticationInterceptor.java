/*
 * Retrofit calls intercept before each request, and the stored value goes out unchanged as the
 * Authorization header, so the caller must pass the full value, scheme word included.
 */
package io.braneren.bepretty_clientes.util.analytics;

import retrofit.RequestInterceptor;

/**
 * Adds the given HTTP Basic authorization value to every request.
 */
public class BasicAuthenticationInterceptor implements RequestInterceptor {

    private final String authorization;

    public BasicAuthenticationInterceptor(String authorization) {
        this.authorization = authorization;
    }

    @Override
    public void intercept(RequestFacade requestFacade) {
        requestFacade.addHeader("Authorization", authorization);
    }
}
