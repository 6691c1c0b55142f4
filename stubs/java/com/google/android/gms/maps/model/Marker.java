/* Stand-in for Google Maps' Marker: a point on the map with a title, a snippet and an info window
   that the map view shows. */
package com.google.android.gms.maps.model;

public final class Marker {

    /** What shows and hides the marker's info window (the map view). */
    public interface InfoWindowHost {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final InfoWindowHost host;
    private final MarkerOptions options;

    /**
     * Public here; Google Maps makes markers only through GoogleMap.addMarker.
     */
    public Marker(InfoWindowHost host, MarkerOptions options) {
        this.host = host;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }
}
