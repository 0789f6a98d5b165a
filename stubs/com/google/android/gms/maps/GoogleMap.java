// Stand-in for Google Maps' GoogleMap: the camera, markers, lines, circles and listeners of one SupportMapFragment.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    /** Web Mercator: the world is 256 * 2^zoom pixels wide. */
    private static final double TILE_SIZE = 256;
    private static final float MIN_ZOOM = 2f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private float maxZoom = 21f;
    private boolean indoorEnabled = true;
    private View view;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap() {
    }

    void setView(View view) {
        this.view = view;
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
    }

    /** The plain background shows the type: light for the road map, dark green for satellite. */
    public void setMapType(int type) {
        // A type set before the view exists is lost in this stub, while the real map keeps it and
        // reports it from getMapType.
        if (view != null) {
            view.setBackgroundColor(type == MAP_TYPE_SATELLITE ? Color.rgb(0x4a, 0x5d, 0x45) : Color.rgb(0xe8, 0xea, 0xed));
        }
    }

    /** There are no building plans to show; the setting is only kept. */
    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        // Markers, lines and circles are only held in lists in this stub and never drawn, whereas
        // the real map renders them.
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    // Called by Marker.
    public void removeMarker(Marker marker) {
        // The real GoogleMap has no such public method; a real marker leaves the map through its
        // own remove.
        markers.remove(marker);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(maxZoom, zoom)), camera.tilt, camera.bearing);
        cameraMoved(true);
    }

    /** The move is applied at once; there are no animation frames to draw. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** A tap on the view: the topmost marker under it is clicked, otherwise the map. */
    void tap(float x, float y, float touchSize) {
        Marker hit = null;
        for (Marker marker : markers) {
            // Hits are tested against a fixed box near the point, whatever the icon's size, while
            // the real map tests the drawn icon.
            PointF p = toScreen(marker.getPosition());
            // Markers stand on their position: the icon is above the point.
            if (Math.abs(x - p.x) <= touchSize && y <= p.y + touchSize / 2 && y >= p.y - 2 * touchSize
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        if (hit != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
                // Unless the listener consumes the click, the marker's info window opens and the camera centres on it.
                hit.showInfoWindow();
                animateCamera(CameraUpdateFactory.newLatLng(hit.getPosition()));
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    void longPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(fromScreen(x, y));
        }
    }

    /** A drag by (dx, dy) pixels moves the centre the same way. */
    void panBy(float dx, float dy) {
        camera = new CameraPosition(fromScreen(width() / 2f + dx, height() / 2f + dy), camera.zoom, camera.tilt, camera.bearing);
        cameraMoved(false);
    }

    void panEnded() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    private void cameraMoved(boolean finished) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraMoveListener != null) {
                    cameraMoveListener.onCameraMove();
                }
            }
        });
        if (finished) {
            panEnded();
        }
    }

    private int width() {
        return view != null ? view.getWidth() : 0;
    }

    private int height() {
        return view != null ? view.getHeight() : 0;
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2, camera.zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private PointF toScreen(LatLng latLng) {
        double size = worldSize();
        return new PointF(
                (float) ((mercatorX(latLng.longitude) - mercatorX(camera.target.longitude)) * size + width() / 2.0),
                (float) ((mercatorY(latLng.latitude) - mercatorY(camera.target.latitude)) * size + height() / 2.0));
    }

    private LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double mx = mercatorX(camera.target.longitude) + (x - width() / 2.0) / size;
        double my = mercatorY(camera.target.latitude) + (y - height() / 2.0) / size;
        double longitude = ((mx * 360) % 360 + 360) % 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, longitude);
    }
}
