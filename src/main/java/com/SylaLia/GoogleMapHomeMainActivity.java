/*
 * Binds TrackRefreshService whenever the network comes up after onResume, and receives its data
 * through the track_deive broadcast, which copies the service's list into deviceList and takes the
 * first entry as the selected car. That car, the user's latest fix from every enabled
 * LocationManager provider and the person check box feed drawMap, which clears the map and redraws
 * all markers and the car-to-user line. The receiver, the location updates and the binding are set
 * up in onResume and torn down in onPause, so nothing arrives while the screen is hidden.
 */
package com.SylaLia;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.NorroRen.HomeBottomLinearlayout;
import com.NorroRen.HomePopWindown;
import com.QuavaTia.GoogleMapClusterItem;
import com.TalbeLia.DBUtils;
import com.TalbeLia.VesionUpdate;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.SysApplication;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.ZalbeLia.MonitorService;
import com.ZalbeLia.TrackRefreshService;
import com.evverix.ecar.R;
import com.galneRex.DeviceListModel;
import com.galneRex.ITrackRefreshService;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Home screen on Google Maps, opened instead of HomeMainActivity when the language is not Chinese.
 * Like the AMap screen it binds TrackRefreshService, draws the device it reports with a status
 * popup, shows the user's position and the distance to the car, and offers the same bottom bar and
 * update check. Every change redraws the map's markers and line from the current state.
 */
public class GoogleMapHomeMainActivity extends FragmentActivity implements OnMapReadyCallback, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, LocationListener {

    private GoogleMap mGoogleMap;
    /**
     * Null until onServiceConnected and again after a disconnect; every call on it sits in a try
     * block.
     */
    private ITrackRefreshService mITrackService;
    /**
     * Reused for each bind and unbind in the receiver.
     */
    private Intent mTrackIntent;
    private IntentFilter mIntentFilter;
    /**
     * Registered in onResume and unregistered in onPause; the two calls must stay balanced, or
     * unregisterReceiver throws.
     */
    private CustomReceiver mCustomReceiver;
    private LocationManager mLocationManager;
    /**
     * Uses the device's default locale, so addresses come back in the phone's language.
     */
    private Geocoder geoCoder;
    private VesionUpdate mVesionUpdate;
    private HomePopWindown mHomePopWindown;
    private Dialog progressDialog;
    private Context context;

    /**
     * Final: the receiver clears and refills this same list, so the reference is never replaced.
     */
    private final List<DeviceListModel> deviceList = new ArrayList<>();
    /**
     * Position of deviceList's first entry from the last broadcast; it is null until one has
     * arrived, which keeps the popup hidden.
     */
    private LatLng selectorCarLatLng;
    /**
     * Latest fix from any provider; null until the first onLocationChanged.
     */
    private LatLng myLocationLatLng;

    private TextView carNumberTv;
    private CheckBox personChk, mapChk, mapIndoor;
    private View carInfoPopup;
    private RelativeLayout accRllyt, speedRllyt;
    private TextView Tracking_DeviceName, Tracking_AccTitle, Tracking_Acc, removeStateTv, Tracking_Status, Tracking_Speed,
            Tracking_LocationType, Tracking_CarRanging, Tracking_LocaiontTime, Tracking_CommunicationTime, currentLocalTv;
    private HomeBottomLinearlayout mHomeBottomLinearlayout;

    /**
     * Whether the bottom bar's locate box is checked; showPopup shows the car popup only while it
     * is true.
     */
    private boolean isCheck = true;
    /**
     * True after each bind, so the next move zooms to 17; move clears it.
     */
    private boolean isFirstScale = true;
    /**
     * Set again on every change of the person box, so the fit and the distance toast happen once
     * per check.
     */
    private boolean isFirstPressed = true;
    /**
     * Only the first fix in the activity's life moves the camera to the user.
     */
    private boolean isFirstShowCurrentLocal = true;
    /**
     * Counts connected broadcasts since onResume or the last disconnection; the bind happens at
     * count 1.
     */
    private int mIntConnectCount = 0;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * only warns.
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map_home_main);
        SysApplication.getInstance().setPush();
        AppManager.getAppManager().addActivity(this);
        // Pairs with setMainActive(false) in onStop.
        SysApplication.getInstance().setMainActive(true);
        context = this;

        mVesionUpdate = new VesionUpdate(this);
        if (DBUtils.findCountByTime() == 0) {
            mVesionUpdate.update();
        }
        // Kept only for binding: the track service is bound with BIND_AUTO_CREATE in the receiver,
        // while MonitorService is started outright.
        mTrackIntent = new Intent(this, TrackRefreshService.class);
        startService(new Intent(this, MonitorService.class));
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("cn.evverix.zhichexing.intent.action.track_deive");
        mIntentFilter.addAction("cn.evverix.zhichexing.intent.action.loading_finish");
        // This network broadcast is what starts the track-service binding, as the receiver shows.
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mIntentFilter.addAction("cn.evverix.zhichexing.intent.action.force_exit");
        mCustomReceiver = new CustomReceiver();
        progressDialog = new ToolsClass().createLoadingDialog(context, getString(R.string.app_Loding));
        // Cancelable, so a refresh that never sends loading_finish does not block the screen for
        // good.
        progressDialog.setCancelable(true);
        mHomePopWindown = new HomePopWindown(this);
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        geoCoder = new Geocoder(this, Locale.getDefault());
        // Views are found before getMapAsync, because onMapReady's drawMap reads personChk.
        initView();
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_map)).getMapAsync(this);
    }

    private void initView() {
        carNumberTv = (TextView) findViewById(R.id.car_number);
        carNumberTv.setOnClickListener(this);
        findViewById(R.id.navigation_bt).setOnClickListener(this);
        findViewById(R.id.reflush_device_bt).setOnClickListener(this);
        findViewById(R.id.fence).setOnClickListener(this);
        findViewById(R.id.alarm_message).setOnClickListener(this);
        ImageView carIv = (ImageView) findViewById(R.id.car_iv);
        // 设备号登入时禁用车辆列表
        carIv.setEnabled(SharedPreferencesUtils.getLoginType(context) != Constant.LoginType_Device);
        carIv.setOnClickListener(this);
        personChk = (CheckBox) findViewById(R.id.person_checkBox);
        personChk.setOnCheckedChangeListener(this);
        mapChk = (CheckBox) findViewById(R.id.maps_chk);
        mapChk.setOnCheckedChangeListener(this);
        mapIndoor = (CheckBox) findViewById(R.id.maps_IndoorMap);
        mapIndoor.setOnCheckedChangeListener(this);

        carInfoPopup = findViewById(R.id.car_info_popup);
        Tracking_DeviceName = (TextView) carInfoPopup.findViewById(R.id.Tracking_DeviceName);
        Tracking_AccTitle = (TextView) carInfoPopup.findViewById(R.id.Tracking_AccTitle);
        Tracking_Acc = (TextView) carInfoPopup.findViewById(R.id.Tracking_Acc);
        accRllyt = (RelativeLayout) carInfoPopup.findViewById(R.id.acc_rllyt);
        speedRllyt = (RelativeLayout) carInfoPopup.findViewById(R.id.speed_rllyt);
        removeStateTv = (TextView) carInfoPopup.findViewById(R.id.remove);
        Tracking_Status = (TextView) carInfoPopup.findViewById(R.id.Tracking_Status);
        Tracking_Speed = (TextView) carInfoPopup.findViewById(R.id.Tracking_Speed);
        Tracking_LocationType = (TextView) carInfoPopup.findViewById(R.id.Tracking_LocationType);
        Tracking_CarRanging = (TextView) carInfoPopup.findViewById(R.id.Tracking_CarRanging);
        Tracking_LocaiontTime = (TextView) carInfoPopup.findViewById(R.id.Tracking_LocaiontTime);
        Tracking_CommunicationTime = (TextView) carInfoPopup.findViewById(R.id.Tracking_CommunicationTime);
        currentLocalTv = (TextView) carInfoPopup.findViewById(R.id.current_local);
        // 这些设备型号不显示ACC
        if (Arrays.asList(216, 217, 177, 225).contains(SharedPreferencesUtils.getDeviceModel(context))) {
            // Decided once at creation from the saved model; selecting a device of another model
            // does not bring the row back.
            accRllyt.setVisibility(View.GONE);
        }

        mHomeBottomLinearlayout = (HomeBottomLinearlayout) findViewById(R.id.homeBottomLinearlayout);
        mHomeBottomLinearlayout.setCallBack(new HomeBottomLinearlayout.HomeBottomOnClick() {
            @Override
            public void onClickForTrajectoryLlyt() {
                startForDevice(GoogleMapHistoryActivity.class);
            }

            @Override
            public void OnCheckedForLocalLlyt() {
                // Set before showPopup, so the popup follows the box at once.
                isCheck = true;
                requestLocationPermission();
                // With a device saved but no broadcast yet, the camera stays where it is and the
                // popup stays hidden.
                if (hasNoDevice()) {
                    Toast.makeText(context, getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                } else if (selectorCarLatLng != null) {
                    move(selectorCarLatLng);
                }
                showPopup();
            }

            @Override
            public void OnNoCheckedForLocalLlyt() {
                isCheck = false;
                showPopup();
            }

            @Override
            public void onClickForCommandLlyt() {
                startForDevice(CommandListActivity.class);
            }

            @Override
            public void onClickForPersonalLlyt() {
                ToolsClass.startNewAcyivity(context, PersonCenterActivity.class);
            }
        });
        // Starts with the locate box checked, matching isCheck's initial true.
        mHomeBottomLinearlayout.localChk.setChecked(true);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Caps the zoom at 17, the same level that move and the first fix use.
        mGoogleMap.setMaxZoomPreference(17f);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        // With no device the camera zooms far out; otherwise it waits for the first broadcast to
        // move it.
        if (hasNoDevice()) {
            mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(3f));
        }
        // Draws whatever arrived before the map was ready, since drawMap returned early until now.
        drawMap();
    }

    private boolean hasNoDevice() {
        // An empty saved device number means none is selected.
        return SharedPreferencesUtils.getDeviceNumber(context).length() < 1;
    }

    private void startForDevice(Class<?> cls) {
        if (hasNoDevice()) {
            Toast.makeText(context, getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
        } else {
            ToolsClass.startNewAcyivity(context, cls);
        }
    }

    /** As on the AMap screen, the result is not awaited: without the permission there is simply no fix. */
    private void requestLocationPermission() {
        // Both callbacks are empty; updates are requested only in onResume, so a fresh grant takes
        // effect from the next resume.
        Acp.getInstance(context).request(new AcpOptions.Builder().setPermissions(Manifest.permission.ACCESS_FINE_LOCATION).build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
    }

    /** Markers and the car–user line are drawn afresh from deviceList, the user's fix and the "Me" box. */
    private void drawMap() {
        if (mGoogleMap == null) {
            return;
        }
        // clear removes every marker and line, so each call rebuilds the whole picture and no
        // stale marker survives.
        mGoogleMap.clear();
        for (int i = 0; i < deviceList.size(); i++) {
            // Each device gets a marker at its Lat/Lng; the item keeps the list index, and the
            // online flag picks the icon.
            MyItem item = new MyItem(new LatLng(deviceList.get(i).Lat, deviceList.get(i).Lng), i, deviceList.get(i).Online);
            mGoogleMap.addMarker(new MarkerOptions().position(item.getPosition()).icon(item.getBitmapDescriptor()));
        }
        // The user marker and the line need both the person box and a known fix.
        if (personChk.isChecked() && myLocationLatLng != null) {
            mGoogleMap.addMarker(new MarkerOptions().position(myLocationLatLng).icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.icon_person_local))));
            if (selectorCarLatLng != null) {
                mGoogleMap.addPolyline(new PolylineOptions().addAll(Arrays.asList(selectorCarLatLng, myLocationLatLng))
                        .color(getResources().getColor(R.color.trajectory_color)).width(8));
                // Once after each check of the box: fit both points and tell the distance.
                if (isFirstPressed) {
                    isFirstPressed = false;
                    fitCarAndMe();
                    // Two decimals here, so 1234.5 m shows as 1.23, while the popup uses three.
                    Toast.makeText(context, getString(R.string.Tracking_Ranging) + new DecimalFormat("#0.00").format(getLineDistance())
                            + getString(R.string.app_KM), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /** The same scale table as the AMap screen: the first scale not larger than the distance gives the zoom. */
    private void fitCarAndMe() {
        int[] zoomLevel = {1000000, 500000, 200000, 100000, 50000, 30000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10};
        double metres = getLineDistance() * 1000;
        int i = 0;
        // Walks along the scale table while the entry exceeds the distance: 3 km, that is 3000 m,
        // stops at 2000 (index 9), which gives zoom 13.
        while (i < zoomLevel.length && zoomLevel[i] > metres) {
            i++;
        }
        // Centres on the plain average of the two coordinates.
        LatLng middle = new LatLng((selectorCarLatLng.latitude + myLocationLatLng.latitude) / 2,
                (selectorCarLatLng.longitude + myLocationLatLng.longitude) / 2);
        // i + 4 spans 4 to 21; distances under 10 m run past the table and reach 21, which
        // setMaxZoomPreference holds at 17.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(middle, i + 4));
    }

    /** The first move after a (re)connection zooms to 17; later ones only pan. */
    private void move(LatLng latLng) {
        // Before onMapReady there is no map, so the call is dropped and isFirstScale stays set.
        if (mGoogleMap == null) {
            return;
        }
        if (isFirstScale) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));
            isFirstScale = false;
        } else {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    private void showPopup() {
        carInfoPopup.setVisibility(isCheck && selectorCarLatLng != null ? View.VISIBLE : View.GONE);
    }

    /** Straight-line distance in km between the car and the user, 0 while either is unknown. */
    private double getLineDistance() {
        if (selectorCarLatLng == null || myLocationLatLng == null) {
            return 0;
        }
        float[] metres = new float[1];
        // distanceBetween writes metres into results[0]; 2500 m, for example, returns 2.5.
        Location.distanceBetween(selectorCarLatLng.latitude, selectorCarLatLng.longitude,
                myLocationLatLng.latitude, myLocationLatLng.longitude, metres);
        return metres[0] / 1000.0;
    }

    /** Fills the popup and the title from the selected device, as HomeMainActivity.setTracInfoWindow does. */
    private void setTracInfoWindow(DeviceListModel device) {
        // Only a saved name of length 0 or 1 is replaced by the device's own name; a longer saved
        // name is kept.
        if (SharedPreferencesUtils.getDeviceName(context).length() <= 1) {
            SharedPreferencesUtils.saveDeviceName(context, device.DeviceName);
        }
        Tracking_DeviceName.setText(SharedPreferencesUtils.getDeviceName(context));
        carNumberTv.setText(SharedPreferencesUtils.getDeviceName(context));
        // removeStatus 1 and 2 pick their own texts; any other value falls back to Tracking_Acc3.
        int remove = device.removeStatus();
        removeStateTv.setText(remove == 1 ? R.string.remove_state : remove == 2 ? R.string.no_remover_state : R.string.Tracking_Acc3);
        // ModelType 0 shows the ACC state; any other type shows the battery level as a percentage
        // in the same row.
        if (device.ModelType == 0) {
            Tracking_AccTitle.setText("Acc状态:");
            int acc = device.accStatus();
            Tracking_Acc.setText(acc == 1 ? R.string.Tracking_Acc1 : acc == 2 ? R.string.Tracking_Acc0 : R.string.Tracking_Acc3);
        } else {
            Tracking_AccTitle.setText("电池电量:");
            Tracking_Acc.setText(device.Electricity + "%");
        }
        speedRllyt.setVisibility(device.Online ? View.VISIBLE : View.GONE);
        Tracking_Status.setText(device.Online ? R.string.Tracking_Status1 : R.string.Tracking_Status3);
        Tracking_Speed.setText(device.Speed + getString(R.string.app_Speed));
        Tracking_LocationType.setText(device.LocationType == 1 ? R.string.Tracking_GPS : R.string.Tracking_LBS);
        Tracking_LocaiontTime.setText(device.LocationTime);
        Tracking_CommunicationTime.setText(device.ReceiveTime);
        // Three decimals, so 0.5 km shows as 0.500; it reads 0 until both positions are known.
        Tracking_CarRanging.setText(new DecimalFormat("#0.000").format(getLineDistance()) + getString(R.string.app_KM));
        // Geocoder lookups block, so they run off the main thread, as in GoogleMapGeoFenceEditActivity.
        new AsyncTask<Double, Void, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Double... latLng) {
                try {
                    // At most one result; an IOException, such as a lookup without a network,
                    // yields null.
                    return geoCoder.getFromLocation(latLng[0], latLng[1], 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Address> list) {
                // A null or empty answer blanks the field rather than leaving the previous
                // device's address.
                currentLocalTv.setText(list == null || list.isEmpty() ? "" : list.get(0).getAddressLine(0));
            }
        }.execute(device.Lat, device.Lng);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_number:
                // The drop-down's one entry opens the device details.
                if (hasNoDevice()) {
                    Toast.makeText(context, getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                } else {
                    mHomePopWindown.showPopupWindow(carNumberTv);
                }
                break;
            case R.id.navigation_bt:
                if (hasNoDevice()) {
                    Toast.makeText(context, getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                } else if (myLocationLatLng == null) {
                    // The user's fix is the route's start, so navigation waits for it.
                    Toast.makeText(context, getString(R.string.no_loacl), Toast.LENGTH_SHORT).show();
                } else if (selectorCarLatLng != null) {
                    // The navigation screen takes AMap points.
                    Intent intent = new Intent(context, GPSNaviActivity.class);
                    // Google LatLng values are copied field by field into AMap LatLng, the
                    // Parcelable that GPSNaviActivity reads.
                    intent.putExtra("car", new com.amap.api.maps.model.LatLng(selectorCarLatLng.latitude, selectorCarLatLng.longitude));
                    intent.putExtra("person", new com.amap.api.maps.model.LatLng(myLocationLatLng.latitude, myLocationLatLng.longitude));
                    startActivity(intent);
                    // Slides the new screen in from the right while this one holds still.
                    overridePendingTransition(R.anim.right_push_in, R.anim.hold);
                }
                break;
            case R.id.reflush_device_bt:
                if (hasNoDevice()) {
                    Toast.makeText(context, getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                } else {
                    // Closed by the loading_finish broadcast, or here when the service is not bound yet.
                    progressDialog.show();
                    try {
                        mITrackService.diyReflushDeviceInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
                break;
            case R.id.fence:
                startForDevice(GeoFenceListActivity.class);
                break;
            case R.id.alarm_message:
                // Unlike the fence button, alarms open even when no device is selected.
                ToolsClass.startNewAcyivity(context, ExcdeptionListActivity.class);
                break;
            case R.id.car_iv:
                // car_iv is disabled for device logins in initView, so this runs only for account
                // logins.
                ToolsClass.startNewAcyivity(context, DeviceListHostActivity.class);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == personChk) {
            // Any change of the box sets the fit-and-distance step again; drawMap runs it once
            // both positions are known.
            isFirstPressed = true;
            if (isChecked) {
                requestLocationPermission();
                // The toast only warns; the marker appears once a fix arrives, because
                // onLocationChanged redraws while the box is checked.
                if (myLocationLatLng == null) {
                    Toast.makeText(context, getString(R.string.no_loacl), Toast.LENGTH_SHORT).show();
                }
            }
            drawMap();
        } else if (mGoogleMap != null && buttonView == mapChk) {
            mGoogleMap.setMapType(isChecked ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
        } else if (mGoogleMap != null && buttonView == mapIndoor) {
            mGoogleMap.setIndoorEnabled(isChecked);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every provider registered in onResume feeds this method, so the newest fix from any of
        // them wins.
        myLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Only the first fix moves the camera to the user.
        if (isFirstShowCurrentLocal && mGoogleMap != null) {
            isFirstShowCurrentLocal = false;
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocationLatLng, 17f));
        }
        // Redraws only while the user marker is shown; otherwise the new fix is kept for later.
        if (personChk.isChecked()) {
            drawMap();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasNoDevice()) {
            // With no device the title falls back to the app name; otherwise the name set by
            // earlier broadcasts stays.
            carNumberTv.setText(R.string.app_name);
        }
        // The sticky CONNECTIVITY_ACTION delivered on registering binds the track service.
        mIntConnectCount = 0;
        // The count is reset first, so the sticky broadcast counts as 1 and binds again after each
        // pause.
        registerReceiver(mCustomReceiver, mIntentFilter);
        try {
            // Every enabled provider, at most one update per 1000 ms and at any distance moved.
            for (String provider : mLocationManager.getProviders(true)) {
                mLocationManager.requestLocationUpdates(provider, 1000, 0, this);
            }
        } catch (SecurityException e) {
            // Without location permission no updates are requested, and the next resume tries
            // again.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unchecking the person box removes the user marker through onCheckedChanged and sets up
        // the fit again for next time.
        personChk.setChecked(false);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            // Unbinding with no live binding throws IllegalArgumentException, which the catch
            // absorbs.
            unbindService(mTrackServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterReceiver(mCustomReceiver);
        // Stops every provider registered in onResume, since one listener serves them all.
        mLocationManager.removeUpdates(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SysApplication.getInstance().setMainActive(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // Push is stopped only when the password is not remembered; with it remembered, push stays
        // on after the screen closes.
        if (!SharedPreferencesUtils.getRememberPwdState(context)) {
            SysApplication.getInstance().stopJPush();
        }
    }

    /** Back exits only when pressed twice within 2000 ms. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        long secondTime = System.currentTimeMillis();
        // For example, presses at 10000 and 11500 ms are 1500 ms apart, which is not over 2000, so
        // the second finishes; a press at 13000 after 10000 only warns again.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(context, getString(R.string.exit_app_tips), Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
        } else {
            finish();
        }
        // Back is always consumed, so the default back handling never runs.
        return true;
    }

    private final ServiceConnection mTrackServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Wraps the binder as the AIDL interface, so calls on it go across to the service.
            mITrackService = ITrackRefreshService.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Null again, so the refresh button's call fails into its catch and closes the dialog.
            mITrackService = null;
        }
    };

    /** A device marker whose icon shows whether it is online. */
    private class MyItem implements GoogleMapClusterItem {
        private final LatLng mPosition;
        /**
         * Position in deviceList when the item was made.
         */
        private final int index;
        private final boolean online;

        MyItem(LatLng latLng, int itemIndex, boolean online) {
            mPosition = latLng;
            index = itemIndex;
            this.online = online;
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            // The bitmap is decoded from resources on each call, so once per marker on every
            // redraw.
            return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                    online ? R.drawable.location_gps : R.drawable.location_offline));
        }
    }

    /** The same broadcasts as HomeMainActivity: new data, loading finished, network, forced logout. */
    public class CustomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.evverix.zhichexing.intent.action.track_deive".equals(action)) {
                // When the service is not bound, the call throws after clear, leaving deviceList
                // empty.
                try {
                    deviceList.clear();
                    deviceList.addAll(mITrackService.getDeviceListModel());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!deviceList.isEmpty()) {
                    // Only the first device is treated as selected; the rest are drawn as markers
                    // only.
                    DeviceListModel device = deviceList.get(0);
                    selectorCarLatLng = new LatLng(device.Lat, device.Lng);
                    // 记录车辆位置 (read by the geofence editor)
                    SharedPreferencesUtils.saveLatitude(context, device.Lat + "");
                    SharedPreferencesUtils.saveLongitude(context, device.Lng + "");
                    // setTracInfoWindow reads selectorCarLatLng through getLineDistance, so the
                    // position is set first.
                    setTracInfoWindow(device);
                    move(selectorCarLatLng);
                }
                // Runs even for an empty list; the popup hides only if no car position was ever
                // set.
                showPopup();
                drawMap();
            } else if ("cn.evverix.zhichexing.intent.action.loading_finish".equals(action)) {
                // Closes the dialog opened by the refresh button.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    // Only the first connected broadcast after onResume or a disconnection (re)binds.
                    if (++mIntConnectCount == 1) {
                        // The new binding's first data zooms in again, as on the first start.
                        isFirstScale = true;
                        try {
                            // Unbinds first, so a reconnect after a drop never leaves two
                            // bindings.
                            unbindService(mTrackServiceConnection);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bindService(mTrackIntent, mTrackServiceConnection, Context.BIND_AUTO_CREATE);
                    }
                } else {
                    // A broadcast without a live network resets the count, so the next connection
                    // binds again.
                    mIntConnectCount = 0;
                }
            } else if ("cn.evverix.zhichexing.intent.action.force_exit".equals(action)) {
                Toast.makeText(context, "您的帐号在另一地点登录，您已被迫下线!", Toast.LENGTH_SHORT).show();
                // Clears the saved organisation and device and marks the login as not successful,
                // before every activity closes and the login screen opens.
                SharedPreferencesUtils.saveCurSelectOrgId(context, "");
                SharedPreferencesUtils.saveDeviceNumber(context, "");
                SharedPreferencesUtils.saveDeviceName(context, "");
                SharedPreferencesUtils.saveLoginSuccess(context, false);
                AppManager.getAppManager().finishAllActivity();
                startActivity(new Intent(context, LoginActivity.class));
            }
        }
    }
}
