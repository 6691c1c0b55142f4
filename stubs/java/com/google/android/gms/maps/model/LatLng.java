/* Stand-in for Google Maps' LatLng (no registry serves Play services without its maker's servers):
   a point in degrees. Written from this app's calls. */
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Stored as given, while Google Maps clamps latitude to ±90 and wraps longitude into
        // range.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
