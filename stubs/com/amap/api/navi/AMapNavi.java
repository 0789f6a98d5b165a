// Stand-in for the AMap navigation SDK's AMapNavi: with no road network to be had, a drive route runs straight from point to point.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    /** Error code of this stand-in: a start or an end point is missing. */
    private static final int ERROR_NO_POINTS = 1;
    /** The speed that the route's time assumes: 40 km/h. */
    private static final double METRES_PER_SECOND = 40 / 3.6;
    private static final double EARTH_RADIUS_METRES = 6371008.8;

    private static AMapNavi instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
    private AMapNaviPath path;
    private int nextRouteId = 1;

    private AMapNavi() {
    }

    /**
     * The context is ignored here.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** The instance the views show, or null once destroyed. */
    static synchronized AMapNavi current() {
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The route goes from the first start point through the way points to the first end point; the strategy is not used. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            notifyListeners(null);
            return false;
        }
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(0));
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            // Legs are straight great-circle distances, unlike the SDK, which measures along
            // roads.
            length += distance(points.get(i - 1), points.get(i));
        }
        // Time assumes a steady 40 km/h, e.g. 1000 m at 11.11 m/s gives 90 s.
        final AMapNaviPath calculated = new AMapNaviPath(points, (int) Math.round(length), (int) Math.round(length / METRES_PER_SECOND));
        notifyListeners(calculated);
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    public void destroy() {
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
        listeners.clear();
        path = null;
    }

    private void notifyListeners(final AMapNaviPath calculated) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                path = calculated;
                for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
                    if (calculated != null) {
                        // Route ids count up from 1 with every calculation, failures included.
                        listener.onCalculateRouteSuccess(new int[]{nextRouteId});
                    } else {
                        listener.onCalculateRouteFailure(ERROR_NO_POINTS);
                    }
                }
                nextRouteId++;
            }
        });
    }

    /** Haversine distance in metres. */
    private static double distance(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
