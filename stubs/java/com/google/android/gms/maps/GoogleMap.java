/* Stand-in for Google Maps' GoogleMap (Play services is a Google service that no registry serves
   apart from its maker's servers). Written from this app's calls: it keeps its markers and its
   camera, tells the camera listener of every move, and gives the visible bounds from the camera's
   centre and zoom (Web Mercator, 256 dp a tile); MapView draws the markers and takes the taps.
   No tiles are drawn. */
package com.google.android.gms.maps;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    static final float MAX_ZOOM = 21;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public final class UiSettings {
        boolean gesturesEnabled = true;
        boolean myLocationButtonEnabled = true;

        /**
         * Here the flag only gates drag panning in MapView, since the stub has no zoom, tilt or
         * rotate gestures to turn off.
         */
        public void setAllGesturesEnabled(boolean enabled) {
            gesturesEnabled = enabled;
        }

        /**
         * Stored only: no my-location button is ever drawn, so this has no effect, unlike Google
         * Maps.
         */
        public void setMyLocationButtonEnabled(boolean enabled) {
            myLocationButtonEnabled = enabled;
        }
    }

    public final class Projection {
        public VisibleRegion getVisibleRegion() {
            double[] centre = world(camera.target);
            double scale = worldSize();
            LatLng southwest = latLng(centre[0] - width() / 2 / scale, centre[1] + height() / 2 / scale);
            LatLng northeast = latLng(centre[0] + width() / 2 / scale, centre[1] - height() / 2 / scale);
            return new VisibleRegion(new LatLngBounds(southwest, northeast));
        }
    }

    /**
     * Carries only latLngBounds here; Google Maps' VisibleRegion also gives the corner points
     * nearLeft, nearRight, farLeft and farRight.
     */
    public static final class VisibleRegion {
        public final LatLngBounds latLngBounds;

        VisibleRegion(LatLngBounds latLngBounds) {
            this.latLngBounds = latLngBounds;
        }
    }

    final MapView view;
    final List<Marker> markers = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    OnCameraChangeListener cameraChangeListener;
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;
    OnInfoWindowClickListener infoWindowClickListener;
    InfoWindowAdapter infoWindowAdapter;
    int mapType = MAP_TYPE_NORMAL;
    boolean indoorEnabled;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(view, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        view.hideInfoWindow(null);
        markers.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.move.from(this);
        view.requestLayout();
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** Jumps to the end of the move at once. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // durationMs is ignored and onCancel is never called, since nothing can interrupt a move
        // that ends at once.
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Projection getProjection() {
        return new Projection();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Stored only: with no tiles drawn, indoor maps and the map type below change nothing on
     * screen, unlike Google Maps.
     */
    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    // Web Mercator: the world is the unit square, x eastwards from 180°W, y southwards from the top.
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        // Clamped at ±85° here, a little short of the ±85.05° edge of Google Maps' Web Mercator
        // world.
        double phi = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    static double[] world(LatLng point) {
        return new double[] {x(point.longitude), y(point.latitude)};
    }

    /** Pixels of one 256 dp tile, the whole world at zoom 0. */
    float tileSize() {
        return 256 * view.getResources().getDisplayMetrics().density;
    }

    double worldSize() {
        return tileSize() * Math.pow(2, camera.zoom);
    }

    /** The view's size, or the screen's while the view is not laid out yet. */
    float width() {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
    }

    float height() {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
    }

    PointF toScreen(LatLng point) {
        double[] centre = world(camera.target), p = world(point);
        double scale = worldSize();
        return new PointF((float) (width() / 2 + (p[0] - centre[0]) * scale), (float) (height() / 2 + (p[1] - centre[1]) * scale));
    }

    LatLng fromScreen(float sx, float sy) {
        double[] centre = world(camera.target);
        double scale = worldSize();
        return latLng(centre[0] + (sx - width() / 2) / scale, centre[1] + (sy - height() / 2) / scale);
    }
}
