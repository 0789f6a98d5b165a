// Stand-in for the AMap navigation SDK's AMapNaviView: a plain view that draws the current route of AMapNavi, start green, end red.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

public class AMapNaviView extends View {
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(0xf2, 0xef, 0xe9));
        line.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        line.setStrokeWidth(6 * density);
        line.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Nothing is rendered continuously, so the lifecycle calls only ask for a redraw. */
    public void onCreate(Bundle savedInstanceState) {
        invalidate();
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Empty here, whereas the SDK's view pauses its map.
     */
    public void onPause() {
    }

    /**
     * Empty here, whereas the SDK's view releases its map.
     */
    public void onDestroy() {
    }

    /** The route is scaled to fit the view with a margin; north is up. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AMapNavi navi = AMapNavi.current();
        AMapNaviPath path = navi == null ? null : navi.getNaviPath();
        if (path == null || path.getCoordList().isEmpty()) {
            // Polls every 200 ms until a route exists.
            postInvalidateDelayed(200);
            return;
        }
        List<NaviLatLng> points = path.getCoordList();
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (NaviLatLng p : points) {
            minLat = Math.min(minLat, p.getLatitude());
            maxLat = Math.max(maxLat, p.getLatitude());
            minLng = Math.min(minLng, p.getLongitude());
            maxLng = Math.max(maxLng, p.getLongitude());
        }
        float margin = 32 * density;
        double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-6);
        double scale = Math.min(getWidth() - 2 * margin, getHeight() - 2 * margin) / span;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        double midLat = (minLat + maxLat) / 2, midLng = (minLng + maxLng) / 2;
        float[] xy = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            // Degrees map straight to pixels with no cos(latitude) factor, so away from the
            // equator east-west spans look wider than on a map.
            xy[2 * i] = (float) (cx + (points.get(i).getLongitude() - midLng) * scale);
            xy[2 * i + 1] = (float) (cy - (points.get(i).getLatitude() - midLat) * scale);
        }
        for (int i = 1; i < points.size(); i++) {
            canvas.drawLine(xy[2 * i - 2], xy[2 * i - 1], xy[2 * i], xy[2 * i + 1], line);
        }
        dot.setColor(Color.rgb(0x43, 0xa0, 0x47));
        canvas.drawCircle(xy[0], xy[1], 9 * density, dot);
        dot.setColor(Color.rgb(0xe5, 0x39, 0x35));
        canvas.drawCircle(xy[xy.length - 2], xy[xy.length - 1], 9 * density, dot);
    }
}
