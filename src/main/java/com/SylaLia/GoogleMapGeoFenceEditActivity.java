/*
 * Lets the user place a circular geofence around the vehicle's stored position on a Google map and
 * then create and bind it on the server. onCreate reads the device number and position from
 * SharedPreferencesUtils and prepares the models, dialogs and views. onMapReady then draws the
 * circle, the vehicle marker and the listeners. Moving the camera drags the circle, and the
 * camera's centre is written into geofenceRequestModel and reverse-geocoded into an address. The
 * SeekBar sets the radius. Confirming the AddFenceAlarmDialog builds the fence data and runs a
 * background create-then-bind, which closes the screen on success.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.CalriNex.AddFenceAlarmDialog;
import com.EvvoNix.BindGeofenceDAL;
import com.EvvoNix.CreateGeofenceDAL;
import com.QuavaTia.GeofenceBindModel;
import com.QuavaTia.GeofenceRequestModel;
import com.NorroRen.MyTextViw;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evverix.ecar.R;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * 增加Geofence的界面
 * 使用Google Map
 */
public class GoogleMapGeoFenceEditActivity extends BaseActivity implements OnMapReadyCallback, AddFenceAlarmDialog.AddFenceDialogOnClick {
    /**
     * Gates every Log call made through debug(); when false, nothing is logged by this class.
     */
    private boolean isDebug = true;
    private String TAG = "GoogleFenceEditA";

    /**
     * Shared by the SeekBar listener (Radius), the camera and click listeners (latitude,
     * longitude), the geocoding task (Address), onConfirmClick (FenceName, FenceData) and the
     * create task, which sends it.
     */
    private GeofenceRequestModel geofenceRequestModel;

    private MapView mapView;
    private MarkerOptions mMarkerOptions;
    private GoogleMap mMap;
    private UiSettings mUiSettings;

    private Circle circle;

    private MyTextViw CurrentRadiusText;
    private MyTextViw Address_TextView;

    private SeekBar Radius_SeekBar;
    private Geocoder geoCoder = null;

    private CreateGeofenceDAL createGeofenceDAL;
    private BindGeofenceDAL bindGeofenceDAL;
    /**
     * Carries the device list, alarm type and, after a successful create, the new FenceId into the
     * bind request.
     */
    private GeofenceBindModel geofenceBindModel = new GeofenceBindModel();
    private AsyncTaskCreateGeofence asyncTaskCreateGeofence;
    private AnalysisAddressAsyncTask mAnalysisAddressAsyncTask;

    private Context context;
    private Dialog progressDialog;
    private AddFenceAlarmDialog mAddFenceAlarmDialog;

    /**
     * The vehicle position from preferences: the initial centre of the circle, the marker position
     * and the first camera target.
     */
    private LatLng carLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_map_geofence_edit_view);
        AppManager.getAppManager().addActivity(this);

        titleTv = (TextView) findViewById(R.id.title); // 标题
        titleTv.setText(getString(R.string.add_fence_title));

        backLlyt = (LinearLayout) findViewById(R.id.back_llyt);
        backLlyt.setOnClickListener(this);

        rightIv = (ImageView) findViewById(R.id.rightIv);

        context = this;

        geofenceRequestModel = new GeofenceRequestModel();

        // Must be set before getView(), which derives the SeekBar's starting position from it (100
        // m gives progress 10).
        geofenceRequestModel.Radius = 100;
        geofenceBindModel.DeviceNumbers = Collections.singletonList(SharedPreferencesUtils.getDeviceNumber(this));

        // The stored latitude and longitude must parse as decimal strings, or parseDouble throws
        // and the screen never opens.
        carLatLng = new LatLng(Double.parseDouble(SharedPreferencesUtils.getLatitude(this)),
                Double.parseDouble(SharedPreferencesUtils.getLongitude(this)));

        getView();

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, so nothing that touches mMap or circle may run
        // before that callback.
        mapFragment.getMapAsync(this);

        geoCoder = new Geocoder(this, Locale.getDefault());

        mAddFenceAlarmDialog = new AddFenceAlarmDialog(this, R.style.dialog);
        mAddFenceAlarmDialog.setOnClick(this);

        // Created but not executed, so the loading dialog's cancel listener has a task to cancel
        // even before any confirm.
        asyncTaskCreateGeofence = new AsyncTaskCreateGeofence();

        createGeofenceDAL = new CreateGeofenceDAL();

        debug("geofenceRequestModel：" + geofenceRequestModel);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.setMaxZoomPreference(17);
        mUiSettings = mMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(true);

        circle = mMap.addCircle(new CircleOptions()
                .center(carLatLng)
                .radius(geofenceRequestModel.Radius)
                .strokeWidth(0f)
                .fillColor(Color.parseColor("#cccccccc")));

        //监听拖动滚动条
        Radius_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //拖动滚动条时调用该方法
                //实时更新围栏半径
                Log.i("metersToRadius", "onProgressChanged");
                // Progress below 10 is pushed back to 10, which re-enters this method with
                // progress 10. The radius therefore never drops under 100 m.
                if (progress < 10) {
                    Radius_SeekBar.setProgress(10);
                    geofenceRequestModel.Radius = 100;
                } else {
                    // Each SeekBar step is 10 m: progress 25 gives a radius of 250 m, shown as
                    // "250" followed by the meter label.
                    geofenceRequestModel.Radius = progress * 1.0 * 10;
                }

                CurrentRadiusText.setText((int) (geofenceRequestModel.Radius * 1.0) + getResources().getString(R.string.Geofence_Meter));
                circle.setRadius(geofenceRequestModel.Radius);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //用户触发拖动滚动条时调用该方法
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //停止拖动时调用该方法
            }
        });

        // Relies on Address being non-null. Only an empty address triggers a reverse-geocode of
        // the vehicle position, and any earlier lookup is cancelled first.
        if (geofenceRequestModel.Address.equals("")) {
            if (mAnalysisAddressAsyncTask != null) {
                mAnalysisAddressAsyncTask.cancel(true);
                mAnalysisAddressAsyncTask = null;
            }
            mAnalysisAddressAsyncTask = new AnalysisAddressAsyncTask(carLatLng.latitude, carLatLng.longitude);
            mAnalysisAddressAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            Address_TextView.setText(geofenceRequestModel.Address);
        }

        int IconId;
        // Statuses 1, 2 and 5 get the GPS icon; every other status gets the offline icon.
        if (SharedPreferencesUtils.getStatus(this) == 1 || SharedPreferencesUtils.getStatus(this) == 2 || SharedPreferencesUtils.getStatus(this) == 5) {
            IconId = R.drawable.location_gps;
        } else {
            IconId = R.drawable.location_offline;
        }

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), IconId));
        mMarkerOptions = new MarkerOptions().icon(bitmapDescriptor).position(carLatLng);
        mMap.addMarker(mMarkerOptions);

        // Zoom 17 matches the maximum zoom preference set above, so the map opens fully zoomed in
        // on the vehicle.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(carLatLng, 17));

        //镜头移动事件
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // 可移动的点
                circle.setCenter(new LatLng(mMap.getCameraPosition().target.latitude, mMap
                        .getCameraPosition().target.longitude));
            }
        });

        //镜头移动完成事件
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

            @Override
            public void onCameraIdle() {

                // Re-centres the circle once movement stops, since the move listener may not have
                // fired for the final position.
                circle.setCenter(new LatLng(mMap.getCameraPosition().target.latitude,
                        mMap.getCameraPosition().target.longitude));
                // The request model takes the circle's centre too, after a drag as after a tap.
                geofenceRequestModel.latitude = mMap.getCameraPosition().target.latitude;
                geofenceRequestModel.longitude = mMap.getCameraPosition().target.longitude;

                // Cancelling the previous lookup means its onPostExecute is not called, so a slow,
                // stale result cannot overwrite the address of the newer position.
                if (mAnalysisAddressAsyncTask != null) {
                    mAnalysisAddressAsyncTask.cancel(true);
                    mAnalysisAddressAsyncTask = null;
                }

                mAnalysisAddressAsyncTask = new AnalysisAddressAsyncTask(mMap.getCameraPosition().target.latitude, mMap
                        .getCameraPosition().target.longitude);
                mAnalysisAddressAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        // A tap writes the tapped point into the request model. The camera then moves to it, and
        // the idle listener refreshes the address.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                geofenceRequestModel.latitude = latLng.latitude;
                geofenceRequestModel.longitude = latLng.longitude;
                moveToPoint(latLng);
            }
        });

        // Running this last ensures the circle, marker and listeners exist, so the idle listener
        // fires for the vehicle position and fills the request model's coordinates.
        moveToPoint(carLatLng);
    }

    /**
     * 获取控件
     */
    public void getView() {

        // The dialog is cancelable; cancelling it cancels the current create task, which then
        // skips its onPostExecute, so no result toast or finish follows.
        progressDialog = new ToolsClass().createLoadingDialog(GoogleMapGeoFenceEditActivity.this, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (asyncTaskCreateGeofence != null) {
                    asyncTaskCreateGeofence.cancel(true);
                }
            }
        });

        CurrentRadiusText = (MyTextViw) findViewById(R.id.CurrentRadiusText);
        Address_TextView = (MyTextViw) findViewById(R.id.Address_TextView);
        Radius_SeekBar = (SeekBar) findViewById(R.id.Radius_SeekBar);
        // The cast binds before the division: Radius 100 becomes int 100, then 100 / 10 gives
        // progress 10. This runs before onMapReady attaches the SeekBar listener, so it does not
        // touch the not-yet-created circle.
        Radius_SeekBar.setProgress((int) geofenceRequestModel.Radius / 10);
    }


    /**
     * Looks up at most one Address for a fixed coordinate off the main thread and writes the
     * formatted text into the request model and the address view.
     */
    class AnalysisAddressAsyncTask extends AsyncTask<Integer, String, List<Address>> {

        private double lat, lon;

        public AnalysisAddressAsyncTask(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }

        @Override
        protected List<Address> doInBackground(Integer... params) {
            List<Address> list = null;
            try {
                // An IOException leaves list null, which onPostExecute reports with a toast; an
                // empty list is ignored silently.
                list = geoCoder.getFromLocation(lat, lon, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Address> list) {
            if (list == null) {
                Toast.makeText(context, context.getString(R.string.Geofence_AddressNull),
                        Toast.LENGTH_LONG).show();
            } else if (list.size() > 0) {
                // Chinese layout runs from country down to feature name with no separators. Other
                // languages run from feature name up to country, with a "." after each present
                // part. A missing part becomes a single space in both cases, so feature "A", admin
                // area "B" and country "C" with the rest null give "A.  B.C".
                if (ToolsClass.getLanguage().equals("zh")) {
                    geofenceRequestModel.Address = (list.get(0).getCountryName() == null ? " " : list.get(0).getCountryName())
                            + (list.get(0).getAdminArea()
                            == null ? " " : list.get(0).getAdminArea())
                            + (list.get(0).getSubAdminArea()
                            == null ? " " : list.get(0).getSubAdminArea())
                            + (list.get(0).getSubLocality()
                            == null ? " " : list.get(0).getSubLocality())
                            + (list.get(0).getFeatureName()
                            == null ? " " : list.get(0).getFeatureName());
                } else {
                    geofenceRequestModel.Address =
                            (list.get(0).getFeatureName()
                                    == null ? " " : list.get(0).getFeatureName() + ".") +
                                    (list.get(0).getSubLocality()
                                            == null ? " " : list.get(0).getSubLocality() + ".") +
                                    (list.get(0).getSubAdminArea()
                                            == null ? " " : list.get(0).getSubAdminArea() + ".") +
                                    (list.get(0).getAdminArea()
                                            == null ? " " : list.get(0).getAdminArea() + ".") +
                                    (list.get(0).getCountryName() == null ? " " : list.get(0).getCountryName());
                }
                Address_TextView.setText(geofenceRequestModel.Address);
            }
        }
    }

    @Override
    public void onConfirmClick(String fenceName, int alarmType) {

        geofenceRequestModel.FenceName = fenceName;
        geofenceBindModel.AlarmType = alarmType;
        // The fence is the circle, which sits at the camera's centre: "lng|lat,radius".
        LatLng centre = mMap.getCameraPosition().target;
        // Example: longitude 113.9, latitude 22.5 and radius 250 give "113.9|22.5,250.0", because
        // Radius is a floating value and prints with a decimal.
        geofenceRequestModel.FenceData = centre.longitude + "|" + centre.latitude + "," + geofenceRequestModel.Radius;

        // A fresh task is needed for each confirm, because an AsyncTask can execute only once.
        asyncTaskCreateGeofence = new AsyncTaskCreateGeofence();
        asyncTaskCreateGeofence.executeOnExecutor(Executors.newCachedThreadPool());
        progressDialog.show();
    }

    class AsyncTaskCreateGeofence extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... arg0) {
            // Both DALs are replaced in the activity fields, so onPostExecute reads the state of
            // this run's create and bind.
            createGeofenceDAL = new CreateGeofenceDAL();
            debug("doInBackground:" + geofenceRequestModel);
            String result = createGeofenceDAL.CreateGeofence(geofenceRequestModel);
            // A created fence is then bound to the selected device with the chosen alarm type.
            bindGeofenceDAL = new BindGeofenceDAL();
            // Only a create with state 0 gets a FenceId copied into the bind model and a bind
            // request. The bind's result then replaces the create's result.
            if (createGeofenceDAL.returnState() == Constant.State_0) {
                geofenceBindModel.FenceId = createGeofenceDAL.returnFenceId();
                result = bindGeofenceDAL.BindGeofence(geofenceBindModel);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A result of "NetworkError" means the request did not complete. Any other result must
            // be non-null, and returnState() 0 of both the create and the bind counts as success.
            if (!result.equals("NetworkError")) {
                if (createGeofenceDAL.returnState() == Constant.State_0 && bindGeofenceDAL.returnState() == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceSuccess),
                            Toast.LENGTH_SHORT).show();
                    // Closing the screen on success returns the user to the previous activity.
                    finish();
                } else {
                    Toast.makeText(GoogleMapGeoFenceEditActivity.this, context.getResources().getString(R.string.Geofence_AddGeofenceFailure),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Dismissed in every branch, so the loading dialog never outlives a finished request.
            progressDialog.dismiss();
        }
    }

    private void moveToPoint(LatLng latLng) {
        // Keeps the current zoom. The move fires the camera move and idle listeners, which
        // re-centre the circle and refresh coordinates and address.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.add_fence_title);
    }

    @Override
    protected void onClickForRightIv() {
        // The right icon opens the name and alarm-type dialog, and its confirm comes back through
        // onConfirmClick. The check avoids showing it twice.
        if (!mAddFenceAlarmDialog.isShowing()) {
            mAddFenceAlarmDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the right-hand icon on every resume.
        setIcon(R.drawable.bt_add_fence_selector);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate, handing this activity back to AppManager
        // when it is destroyed.
        AppManager.getAppManager().finishActivity(this);

    }

    private void debug(String content) {
        // Logs under TAG only while isDebug is true.
        if (isDebug) {
            Log.i(TAG, content);
        }
    }
}
