/*
 * Computes one driving route with the AMap navigation singleton and shows its length in kilometres
 * and its time in whole minutes. The map view's lifecycle calls are forwarded from this activity.
 * The listener registered in onCreate receives the route result, and onDestroy releases the
 * navigator.
 */
package com.SylaLia;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.Thinkrace_Car_Machine_Util.AppManager;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.evverix.ecar.R;

import java.util.Collections;

/**
 * Navigation to the car: the drive route from the user ("person") to the selected car ("car"),
 * both AMap LatLng extras from the home screen, with its length and time.
 */
public class GPSNaviActivity extends BaseActivity implements AMapNaviListener {

    private AMapNaviView mAMapNaviView;
    private AMapNavi mAMapNavi;
    private TextView routeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gps_navi);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // Both extras are required; the route call below reads their coordinates without checks.
        LatLng car = getIntent().getParcelableExtra("car");
        LatLng person = getIntent().getParcelableExtra("person");
        routeTv = (TextView) findViewById(R.id.navi_route_tv);
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        // AMapNaviView needs onCreate with the saved state before it can draw; onResume, onPause
        // and onDestroy are forwarded the same way.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // Registered before the route request, so the result callback reaches this screen.
        mAMapNavi.addAMapNaviListener(this);
        // A single start point, a single end point and no waypoints; the answer arrives through
        // onCalculateRouteSuccess or onCalculateRouteFailure.
        mAMapNavi.calculateDriveRoute(Collections.singletonList(new NaviLatLng(person.latitude, person.longitude)),
                Collections.singletonList(new NaviLatLng(car.latitude, car.longitude)), null, 0);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.navi_title);
    }

    /** The title bar has no right icon here. */
    @Override
    protected void onClickForRightIv() {
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        AMapNaviPath path = mAMapNavi.getNaviPath();
        // Metres and seconds become kilometres and minutes rounded up: 3600 m and 61 s show as 3.6
        // and 2.
        routeTv.setText(getString(R.string.navi_route, path.getAllLength() / 1000.0, (path.getAllTime() + 59) / 60));
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        Toast.makeText(this, getString(R.string.navi_route_failure), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();
        mAMapNavi.destroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
