// Stand-in for the AMap SDK's AMap: the camera, markers, lines, map type and listeners of one TextureMapView.
package com.amap.api.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int LOCATION_TYPE_LOCATE = 1;

    /** Web Mercator: the world is 256 * 2^zoom pixels wide. */
    private static final double TILE_SIZE = 256;
    private static final double EQUATOR_METRES = 40075016.686;
    private static final float MIN_ZOOM = 3f;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final TextureMapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    /**
     * This map keeps markers and polylines only as lists, and its view draws neither, while the
     * AMap SDK renders them on the map.
     */
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f, 0, 0);
    private float maxZoom = 19f;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private Marker infoWindowMarker;

    AMap(TextureMapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    public void setMyLocationType(int type) {
        // The type is stored, but nothing here reads it; in the AMap SDK it decides how the
        // my-location layer follows and centres the map.
        myLocationType = type;
    }

    public void setMapType(int type) {
        view.showMapType(type);
    }

    /** This stand-in has no indoor plans to draw, so there is nothing to turn on or off. */
    public void showIndoorMap(boolean enable) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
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

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
        view.showInfoWindow(null);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition from = update.position != null ? update.position : camera;
        LatLng target = update.target != null ? update.target : from.target;
        float zoom = Float.isNaN(update.zoom) ? from.zoom : update.zoom;
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(maxZoom, zoom)), from.tilt, from.bearing);
        cameraChanged(true);
    }

    /** The move is applied at once; there are no animation frames to draw. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Metres per pixel at the equator for the current zoom. */
    public float getScalePerPixel() {
        return (float) (EQUATOR_METRES / worldSize());
    }

    // Called by Marker.
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        } else if (marker.getTitle() != null && marker.getTitle().length() > 0) {
            TextView titleView = new TextView(view.getContext());
            titleView.setText(marker.getTitle());
            window = titleView;
        }
        infoWindowMarker = window != null ? marker : null;
        view.showInfoWindow(window);
    }

    // Called by Marker.
    public void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            view.showInfoWindow(null);
        }
    }

    // Called by Marker.
    public void removeMarker(Marker marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
    }

    Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** A tap on the view: the topmost marker under it is clicked, otherwise the map. */
    void tap(float x, float y, float touchSize) {
        Marker hit = null;
        // A hit is judged by a fixed box sized from touchSize around the position, not by the icon
        // bitmap's real bounds as in the AMap SDK.
        for (Marker marker : markers) {
            PointF p = toScreen(marker.getPosition());
            // Markers stand on their position: the icon is above the point.
            if (Math.abs(x - p.x) <= touchSize && y <= p.y + touchSize / 2 && y >= p.y - 2 * touchSize
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        if (hit != null) {
            boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(hit);
            if (!consumed) {
                showInfoWindow(hit);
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
        camera = new CameraPosition(fromScreen(view.getWidth() / 2f + dx, view.getHeight() / 2f + dy),
                camera.zoom, camera.tilt, camera.bearing);
        cameraChanged(false);
    }

    void panEnded() {
        cameraChanged(true);
    }

    private void cameraChanged(final boolean finished) {
        view.requestLayout();
        final CameraPosition position = camera;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    if (finished) {
                        cameraChangeListener.onCameraChangeFinish(position);
                    }
                }
            }
        });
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

    /**
     * Tilt and bearing are carried in CameraPosition but ignored by this projection and by
     * fromScreen, whereas the AMap SDK rotates and tilts the view by them.
     */
    PointF toScreen(LatLng latLng) {
        double size = worldSize();
        return new PointF(
                (float) ((mercatorX(latLng.longitude) - mercatorX(camera.target.longitude)) * size + view.getWidth() / 2.0),
                (float) ((mercatorY(latLng.latitude) - mercatorY(camera.target.latitude)) * size + view.getHeight() / 2.0));
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double mx = mercatorX(camera.target.longitude) + (x - view.getWidth() / 2.0) / size;
        double my = mercatorY(camera.target.latitude) + (y - view.getHeight() / 2.0) / size;
        double longitude = ((mx * 360) % 360 + 360) % 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, longitude);
    }
}
