// Stand-in for the AMap SDK's TraceOverlay: a corrected track's status, points, distance and waiting time.
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Only stores what it gets; the SDK's overlay draws the track on its map.
 */
public class TraceOverlay {
    public static final int TRACE_STATUS_PROCESSING = 1;
    public static final int TRACE_STATUS_FINISH = 2;
    public static final int TRACE_STATUS_FAILURE = 3;

    private final List<LatLng> points = new ArrayList<LatLng>();
    private int traceStatus;
    private int distance;
    private int waitTime;

    public void setTraceStatus(int traceStatus) {
        this.traceStatus = traceStatus;
    }

    public void add(List<LatLng> segments) {
        points.addAll(segments);
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }
}
