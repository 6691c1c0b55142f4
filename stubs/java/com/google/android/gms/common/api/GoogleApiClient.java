/* Stand-in for Play services' GoogleApiClient: the types that Braintree's BraintreeFragment needs
   in order to load (its Google Pay client, which the app doesn't use). */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {

    /**
     * Empty here, while Play services declares onConnected and onConnectionSuspended.
     */
    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
    }
}
