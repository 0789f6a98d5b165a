// Stand-in for Google Maps' SupportMapFragment: a support-v4 Fragment whose view is a plain background (touches become map clicks and drags) and which hands over its one GoogleMap on the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is blank: no tiles, markers, lines or circles are drawn, unlike the real
        // fragment.
        View surface = new MapSurface(inflater.getContext(), map);
        map.setView(surface);
        return surface;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private static final class MapSurface extends View {
        private final GoogleMap map;
        private final GestureDetector gestures;
        private boolean panning;

        MapSurface(Context context, GoogleMap googleMap) {
            super(context);
            map = googleMap;
            setBackgroundColor(Color.rgb(0xe8, 0xea, 0xed));
            final float touchSize = 24 * context.getResources().getDisplayMetrics().density;
            // Only taps, long presses and one-finger drags are read; pinch and double-tap zoom,
            // rotation and tilt, which the real map offers, do nothing here.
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
}
