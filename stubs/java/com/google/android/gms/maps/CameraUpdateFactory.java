/* Stand-in for Google Maps' CameraUpdateFactory: camera moves by centre, zoom or an area to show. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(map -> new CameraPosition(target, map.camera.zoom));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(map -> new CameraPosition(map.camera.target, zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(map -> new CameraPosition(target, zoom));
    }

    /** Centres the area and takes the closest zoom at which it fits inside the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // Before layout this falls back to the screen size (GoogleMap.width and height), while
        // Google Maps throws on this call for a map not yet laid out.
        return new CameraUpdate(map -> {
            double west = GoogleMap.x(bounds.southwest.longitude), east = GoogleMap.x(bounds.northeast.longitude);
            double north = GoogleMap.y(bounds.northeast.latitude), south = GoogleMap.y(bounds.southwest.latitude);
            double width = Math.max(1, map.width() - 2 * padding), height = Math.max(1, map.height() - 2 * padding);
            double scale = Math.min(width / Math.max(east - west, 1e-9), height / Math.max(south - north, 1e-9));
            float zoom = (float) Math.min(GoogleMap.MAX_ZOOM, Math.log(scale / map.tileSize()) / Math.log(2));
            return new CameraPosition(GoogleMap.latLng((west + east) / 2, (north + south) / 2), zoom);
        });
    }
}
