// Stand-in for the AMap SDK's TextureMapView: a plain FrameLayout that keeps one AMap, draws a plain background and turns touches into map clicks and drags.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class TextureMapView extends FrameLayout {
    private static final String STATE_CAMERA = "com.amap.api.maps.TextureMapView.camera";

    private final View surface;
    private final FrameLayout infoWindowHolder;
    private final AMap map;
    private final GestureDetector gestures;
    private final float touchSize;
    private boolean panning;

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSize = 24 * context.getResources().getDisplayMetrics().density;
        // Child 0 holds the map surface, the info window and, as child 2, a corner view (the app hides it).
        FrameLayout layers = new FrameLayout(context);
        surface = new View(context);
        infoWindowHolder = new FrameLayout(context);
        layers.addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layers.addView(infoWindowHolder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layers.addView(new View(context), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(layers, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        map = new AMap(this);
        showMapType(AMap.MAP_TYPE_NORMAL);
        // Only taps, long presses and one-finger drags are handled; there is no pinch or
        // double-tap zoom, which the AMap SDK's map view supports.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.tap(e.getX(), e.getY(), touchSize);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.longPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                panning = true;
                map.panBy(distanceX, distanceY);
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getDoubleArray(STATE_CAMERA) != null) {
            double[] c = savedInstanceState.getDoubleArray(STATE_CAMERA);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(c[0], c[1]), (float) c[2]));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(STATE_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    /** Nothing is rendered continuously, so there is nothing to start. */
    public void onResume() {
    }

    /** Nothing is rendered continuously, so there is nothing to stop. */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void showMapType(int type) {
        if (type == AMap.MAP_TYPE_SATELLITE) {
            surface.setBackgroundColor(Color.rgb(0x4a, 0x5d, 0x45));
        } else if (type == AMap.MAP_TYPE_NORMAL) {
            surface.setBackgroundColor(Color.rgb(0xf2, 0xef, 0xe9));
        } else {
            surface.setBackgroundColor(Color.rgb(0xdd, 0xe4, 0xee));
        }
    }

    void showInfoWindow(View window) {
        infoWindowHolder.removeAllViews();
        if (window != null) {
            if (window.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            infoWindowHolder.addView(window, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    /** The info window sits centred above its marker's icon. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map.getInfoWindowMarker();
        if (marker != null && infoWindowHolder.getChildCount() > 0) {
            View window = infoWindowHolder.getChildAt(0);
            PointF p = map.toScreen(marker.getPosition());
            window.setTranslationX(p.x - window.getWidth() / 2f);
            window.setTranslationY(p.y - 2 * touchSize - window.getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && panning) {
            panning = false;
            map.panEnded();
        }
        return true;
    }
}
