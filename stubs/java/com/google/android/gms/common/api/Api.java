/* Stand-in for Play services' Api: the type that Braintree's BraintreeFragment needs in order to
   load (its Google Pay client, which the app doesn't use, passes wallet options as HasOptions). */
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }

    private Api() {
    }
}
