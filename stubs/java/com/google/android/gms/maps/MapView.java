/* Stand-in for Google Maps' MapView (no registry serves Play services; the map is a Google service
   and a renderer). Written from this app's calls: it hands its GoogleMap to getMapAsync on the main
   thread, draws each marker's icon where the camera puts it on a plain background (no tiles), pans
   the camera on a drag, turns a tap into a marker click or a map click, and shows the info window
   view that the map's adapter makes above its marker; a tap on that view is an info window click. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout implements Marker.InfoWindowHost {

    private final GoogleMap map = new GoogleMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Marker shownMarker;
    private View infoWindow;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE5, 0xEB, 0xDF));
        dot.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
    }

    // The stand-in holds no tiles or connection, so the lifecycle calls have nothing to do but
    // dropping a map request still pending when the view is destroyed.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onLowMemory() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(() -> callback.onMapReady(map));
    }

    /** Where a marker's icon is drawn: its bottom centre on the marker's point. */
    private Rect iconBounds(Marker marker, Drawable icon) {
        PointF p = map.toScreen(marker.getPosition());
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int w = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : size;
        int h = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : size;
        return new Rect((int) p.x - w / 2, (int) p.y - h, (int) p.x - w / 2 + w, (int) p.y);
    }

    private Drawable icon(Marker marker) {
        return marker.getIcon() != null ? marker.getIcon().toDrawable(getContext()) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No tiles, only markers; a marker without an icon gets a plain circle, where Google Maps
        // draws its default red pin.
        for (Marker marker : map.markers) {
            Drawable icon = icon(marker);
            Rect bounds = iconBounds(marker, icon);
            if (icon != null) {
                icon.setBounds(bounds);
                icon.draw(canvas);
            } else {
                canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, dot);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger drag pans here; there is no pinch or double-tap zoom, rotation or tilt
        // as in Google Maps.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = map.uiSettings.gesturesEnabled;
                }
                if (dragging) {
                    map.camera = new CameraPosition(map.fromScreen(map.width() / 2 - (event.getX() - lastX),
                            map.height() / 2 - (event.getY() - lastY)), map.camera.zoom);
                    lastX = event.getX();
                    lastY = event.getY();
                    requestLayout();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.moveCamera(CameraUpdateFactory.newLatLng(map.camera.target));
                } else {
                    tap(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (iconBounds(marker, icon(marker)).contains((int) x, (int) y)) {
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
        hideInfoWindow(null);
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(map.fromScreen(x, y));
        }
    }

    @Override
    public void showInfoWindow(final Marker marker) {
        hideInfoWindow(null);
        View window = null;
        if (map.infoWindowAdapter != null) {
            window = map.infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                // The contents view is used bare here, where Google Maps puts getInfoContents
                // inside its default window frame.
                window = map.infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null) {
            // This default window shows only the title, while Google Maps also shows the snippet
            // beneath it.
            TextView title = new TextView(getContext());
            title.setText(marker.getTitle());
            title.setBackgroundColor(Color.WHITE);
            title.setTextColor(Color.BLACK);
            window = title;
        }
        shownMarker = marker;
        infoWindow = window;
        if (window != null) {
            window.setOnClickListener(v -> {
                if (map.infoWindowClickListener != null) {
                    map.infoWindowClickListener.onInfoWindowClick(marker);
                }
            });
            // The view is added live, so buttons inside it get their own taps; Google Maps draws
            // the window as an image and reports only a click on the whole window.
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker == null || marker == shownMarker) {
            if (infoWindow != null) {
                removeView(infoWindow);
            }
            infoWindow = null;
            shownMarker = null;
        }
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return marker == shownMarker;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null) {
            Rect icon = iconBounds(shownMarker, icon(shownMarker));
            int w = infoWindow.getMeasuredWidth(), h = infoWindow.getMeasuredHeight();
            infoWindow.layout(icon.centerX() - w / 2, icon.top - h, icon.centerX() - w / 2 + w, icon.top);
        }
    }
}
