/*
 * Shows the user's tracked vehicles on an AMap map as the app's home screen, along with the user's
 * own position, a line and distance between the two, and an info window for the selected car.
 * Device data arrives by broadcast. A connectivity broadcast binds the track refresh service, and
 * a refresh broadcast copies that service's device list into deviceList. A background task then
 * posts one marker per device to mHandler. Each car marker's z-index holds its list index, which
 * marker clicks use to change selectorPosition and refill the single shared info-window view. The
 * receiver is registered in onResume and removed in onPause, which also clears the map and unbinds
 * the service.
 */
package com.SylaLia;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.QuavaTia.ClusterItem;
import com.QuavaTia.DeviceListForMapModel;
import com.NorroRen.HomeBottomLinearlayout;
import com.ZalbeLia.MonitorService;
import com.ZalbeLia.TrackRefreshService;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.SysApplication;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.TalbeLia.DBUtils;
import com.TalbeLia.VesionUpdate;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.galneRex.DeviceListModel;
import com.galneRex.IMonitorService;
import com.galneRex.ITrackRefreshService;
import com.galneRex.TrackingReturnModel;
import com.evverix.ecar.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The activity is its own listener for clicks, info windows, marker clicks, location fixes,
 * checkbox changes and reverse geocoding, so every callback reads and writes the same fields
 * declared below.
 */
public class HomeMainActivity extends Activity implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMapLocationListener, CompoundButton.OnCheckedChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    private TextureMapView mMapView;
    /**
     * Static, so it holds the map of whichever instance ran initView last, and every instance's
     * drawing code uses that one map.
     */
    private static AMap mAMap;

    private ToolsClass toolClass;
    private CheckBox personChk;
    private CheckBox mapIndoor;
    private CheckBox mapChk;
    private Button navigationBt;
    private TextView carNumberTv;
    private RelativeLayout speedRllyt;

    /**
     * Set when mTrackServiceConnection connects and nulled on disconnect. The refresh button
     * checks it for null; the receiver calls it inside a try, so an unbound service ends in the
     * catch.
     */
    private ITrackRefreshService mITrackService;//监控接口
    private IMonitorService mIMonitorService;//监控接口
    private Intent mTrackIntent;
    private Intent mMonitorIntent;
    private IntentFilter mIntentFilter;
    private CustomReceiver mCustomReceiver;

    /**
     * Exists only while the person checkbox is checked and a location fix has arrived. Its z-index
     * is set to deviceList.size(), so a click on it fails the position < size test in
     * onMarkerClick and is ignored.
     */
    private Marker mPersonMarker;//个人位置
    /**
     * Created once and then reused through setOptions; onPause nulls it after mAMap.clear() so
     * drawLine adds a fresh one.
     */
    private Polyline positionPolyline;//直线
    /**
     * One marker per device, in list order; each marker's z-index equals its index in deviceList.
     */
    private List<Marker> mMarkerList;
    /**
     * An invisible marker placed on the selected car whose only job is to show or hide the info
     * window; onPause removes it and nulls it.
     */
    private Marker mWindowMarker;


    private LatLng selectorCarLatLng;//选择的车辆位置
    private LatLng myLocationLatLng;//我的位置

    private ImageView fenceIv;
    private ImageView alarmMessageIv;
    private ImageView carIv;
    private RelativeLayout removeRllyt;
    private RelativeLayout accRllyt;
    private TextView Tracking_DeviceName;//车辆名称
    private TextView Tracking_AccTitle;//acc标题
    private TextView Tracking_Acc;//acc
    private TextView removeStateTv;//拆除
    private TextView Tracking_Status;//状态
    private TextView Tracking_Speed;//速度
    private TextView Tracking_LocationType;//定位类型
    private TextView Tracking_CarRanging;//车辆距离
    private TextView Tracking_LocaiontTime;//定位时间
    private TextView Tracking_CommunicationTime;//通信时间
    private TextView currentLocalTv;//定位地址

    private View Title_layout;
    private View CarInformationPopupWindow;

    /**
     * Hold exactly two values each, car then person, filled by drawLine so setMapZoom can take
     * their min and max as a bounding box.
     */
    private List<Double> latList;
    private List<Double> lonList;
    private boolean isDebug = true;
    private String TAG = "HomeMainActivity";
    private VesionUpdate mVesionUpdate;//版本更新
    private Context context;
    private Dialog progressDialog;
    private TrackingReturnModel mTrackingReturnModel;
    private HomeBottomLinearlayout mHomeBottomLinearlayout;

    private List<DeviceListModel> deviceList;//设备列表
    private String LocationAddress = "";
    private DeviceListForMapModel deviceListForMapModel;
    private GeocodeSearch geocoderSearch;

    /**
     * Index into deviceList of the selected car, -1 for none. onResume resets it to -1, each
     * refresh broadcast sets it to 0, and marker clicks set it to the clicked index.
     */
    private int selectorPosition = -1;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * Mirrors the bottom bar's location check: when true, setWindowMarker shows the info window,
     * otherwise it hides it.
     */
    private boolean isCheck = false;

    /**
     * Makes only the first successful location fix move the camera to the user.
     */
    private boolean isFirstShowCurrentLocal=true;
    /**
     * Time of the last back press that showed the exit toast, used for the two-second double-press
     * exit.
     */
    private long firstTime = 0l;
    /**
     * When true, the next drawLine fits both points on screen and toasts the distance; toggling
     * the person checkbox sets it true again.
     */
    private boolean isFirstPressed = true;
    /**
     * Lets the reconnect branch show the loading dialog at most once per activity instance.
     */
    private boolean isFirstShowDialog = true;
    /**
     * When true, move() zooms to 17 as well as panning; the reconnect branch sets it true again.
     */
    private boolean isFirstScale = true;
    /**
     * Counts connected broadcasts since the last reset; only the first one, count 1, rebinds the
     * service. onResume and any disconnect reset it to 0.
     */
    private int mIntConnectCount = 0;
    private int mIntListVersion = 0;// counts the receiver's replacements of deviceList

    /**
     * Created during activity construction, so its messages run on the main thread. That lets the
     * background task in DrawableCarInformation add markers through it.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 is the device's index in deviceList, arg2 the list's version and obj its
                // position. A message drawn from an older list is dropped.
                case 1001:
                    if (msg.arg2 != mIntListVersion) {
                        break;
                    }
                    int index = msg.arg1;
                    LatLng carLatLng = (LatLng) msg.obj;
                    // The version check above means deviceList has not been replaced since the
                    // copy was taken, so index still names the same device. Online picks the GPS
                    // or offline icon.
                    MarkerOptions markerOption = new MarkerOptions().position(carLatLng).icon(new MyItem(carLatLng, index,deviceList.get(index).Online).getBitmapDescriptor());
                    Marker carMarker = mAMap.addMarker(markerOption);
                    // onMarkerClick reads this z-index back as the device's list position.
                    carMarker.setZIndex(index);
                    mMarkerList.add(carMarker);
                    break;
                // Sent by the worker right after it sets selectorCarLatLng, and queued behind the
                // 1001 message for the same index, so the selected car's marker already exists.
                case 1002:
                    move(selectorCarLatLng);
                    setInfoWindow();
                    setWindowMarker();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        // Marks the main screen active; onStop marks it inactive again.
        SysApplication.getInstance().setPush();
        AppManager.getAppManager().addActivity(this);
        SysApplication.getInstance().setMainActive(true);
        this.context = this;

        mVesionUpdate = new VesionUpdate(this);

        Log.i("jpl", "onCreate 123:" + DBUtils.findCountByTime());
        // Runs the version update only when DBUtils reports a count of zero.
        if (DBUtils.findCountByTime() == 0) {
            mVesionUpdate.update();
        }

        toolClass = new ToolsClass();
        latList = new ArrayList<>();
        lonList = new ArrayList<>();

        mTrackIntent = new Intent(this, TrackRefreshService.class);
        mMonitorIntent = new Intent(this, MonitorService.class);
        // The monitor service is started here, while the track service is bound later from the
        // receiver's connectivity branch.
        startService(mMonitorIntent);
        mIntentFilter = new IntentFilter();
        // CustomReceiver handles each of these actions; the filter is registered in onResume and
        // unregistered in onPause.
        mIntentFilter.addAction("cn.evverix.zhichexing.intent.action.monitor_deive");
        mIntentFilter.addAction("cn.evverix.zhichexing.intent.action.track_deive");
        mIntentFilter.addAction("cn.evverix.zhichexing.intent.action.loading_finish");
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络
        mIntentFilter.addAction("cn.evverix.zhichexing.intent.action.force_exit");//强制下线
        mCustomReceiver = new CustomReceiver();

        deviceListForMapModel = new DeviceListForMapModel();
        mMarkerList = new ArrayList<>();
        deviceList = new ArrayList<>();

        deviceListForMapModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(this);
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        // Back can dismiss the dialog; the empty cancel listener means cancelling triggers nothing
        // else.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        // initLocation must run first because it creates locationClient, which startLocation uses.
        initLocation();
        startLocation();
        initView(savedInstanceState);

        // setTracInfoWindow sends its reverse-geocode queries through this object, and the results
        // come back to onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    private void initView(Bundle savedInstanceState){
        navigationBt = (Button) findViewById(R.id.navigation_bt);
        navigationBt.setOnClickListener(this);
        carNumberTv = (TextView) findViewById(R.id.car_number);
        carNumberTv.setOnClickListener(this);
        Title_layout = findViewById(R.id.Title_layout);

        personChk = (CheckBox) findViewById(R.id.person_checkBox);
        personChk.setOnCheckedChangeListener(this);
        mapIndoor = (CheckBox) findViewById(R.id.maps_IndoorMap);
        mapIndoor.setOnCheckedChangeListener(this);
        mapChk = (CheckBox) findViewById(R.id.maps_chk);
        mapChk.setOnCheckedChangeListener(this);

        Button reflushDeviceBt = (Button) findViewById(R.id.reflush_device_bt);
        reflushDeviceBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored device number means no device is selected; this check repeats in
                // most handlers below before they open a device page.
                if (SharedPreferencesUtils.getDeviceNumber(context).length() < 1) {
                    Toast.makeText(context, getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                } else if (mITrackService != null) {// not bound yet (e.g. no network): nothing to refresh
                    // The dialog closes on the loading_finish broadcast or in onPause; if the
                    // remote call throws, it is closed here instead.
                    progressDialog.show();
                    try {
                        mITrackService.diyReflushDeviceInfo();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }

            }
        });
        //电子围栏
        fenceIv = (ImageView) findViewById(R.id.fence);
        fenceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.getDeviceNumber(context).length() < 1) {
                    Toast.makeText(context, getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                } else {
                    ToolsClass.startNewAcyivity(context, GeoFenceListActivity.class);
                }
            }
        });
        //报警消息
        alarmMessageIv = (ImageView) findViewById(R.id.alarm_message);
        alarmMessageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsClass.startNewAcyivity(context, ExcdeptionListActivity.class);
            }
        });
        carIv = (ImageView) findViewById(R.id.car_iv);
        /***设备号登入时禁用车辆列表*****/
        if (SharedPreferencesUtils.getLoginType(context) == Constant.LoginType_Device) {
            carIv.setEnabled(false);
        }
        carIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeMainActivity.this, DeviceListHostActivity.class);
                ToolsClass.startNewAcyivity(context, intent);
            }
        });

        mMapView = (TextureMapView) findViewById(R.id.bmapView);
        mMapView.onCreate(savedInstanceState);

        ((ViewGroup) mMapView.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        mAMap = mMapView.getMap();
        // Caps zoom at 17, the level move() and onMarkerClick also use.
        mAMap.setMaxZoomLevel(17.0f);
        mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        mAMap.getUiSettings().setScaleControlsEnabled(true);
        mAMap.setInfoWindowAdapter(this);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        // This later call wins, so the scale control ends up hidden.
        mAMap.getUiSettings().setScaleControlsEnabled(false);
        mAMap.setOnMarkerClickListener(this);



        // One view is inflated once and returned for every marker's info window, so
        // setTracInfoWindow and onRegeocodeSearched update what any open window shows.
        CarInformationPopupWindow = LayoutInflater.from(context).inflate(R.layout.tracking_car_information_popuwindow_view, null);
        Tracking_DeviceName = (TextView) CarInformationPopupWindow.findViewById(R.id.Tracking_DeviceName);
        Tracking_AccTitle = (TextView) CarInformationPopupWindow.findViewById(R.id.Tracking_AccTitle);
        Tracking_Acc = (TextView) CarInformationPopupWindow.findViewById(R.id.Tracking_Acc);
        removeRllyt = (RelativeLayout) CarInformationPopupWindow.findViewById(R.id.remove_rllyt);
        accRllyt = (RelativeLayout) CarInformationPopupWindow.findViewById(R.id.acc_rllyt);
        speedRllyt = (RelativeLayout) CarInformationPopupWindow.findViewById(R.id.speed_rllyt);
        removeStateTv = (TextView) CarInformationPopupWindow.findViewById(R.id.remove);// 拆除
        Tracking_Status = (TextView) CarInformationPopupWindow.findViewById(R.id.Tracking_Status);
        Tracking_Speed = (TextView) CarInformationPopupWindow.findViewById(R.id.Tracking_Speed);
        Tracking_LocationType = (TextView) CarInformationPopupWindow.findViewById(R.id.Tracking_LocationType);
        Tracking_CarRanging = (TextView) CarInformationPopupWindow.findViewById(R.id.Tracking_CarRanging);
        Tracking_LocaiontTime = (TextView) CarInformationPopupWindow.findViewById(R.id.Tracking_LocaiontTime);
        Tracking_CommunicationTime = (TextView) CarInformationPopupWindow.findViewById(R.id.Tracking_CommunicationTime);
        currentLocalTv = (TextView) CarInformationPopupWindow.findViewById(R.id.current_local);


        mHomeBottomLinearlayout = (HomeBottomLinearlayout) findViewById(R.id.homeBottomLinearlayout);
        // 这些设备型号不显示ACC
        if (SharedPreferencesUtils.getDeviceModel(HomeMainActivity.this) == 216 ||
                SharedPreferencesUtils.getDeviceModel(HomeMainActivity.this) == 217 ||
                SharedPreferencesUtils.getDeviceModel(HomeMainActivity.this) == 177 ||
                SharedPreferencesUtils.getDeviceModel(HomeMainActivity.this) == 225) {
            accRllyt.setVisibility(View.GONE);
        }

        mHomeBottomLinearlayout.setCallBack(new HomeBottomLinearlayout.HomeBottomOnClick() {
            @Override
            public void onClickForTrajectoryLlyt() {
                if (SharedPreferencesUtils.getDeviceNumber(context).length() < 1) {
                    Toast.makeText(context, getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                } else {
                    ToolsClass.startNewAcyivity(context, HistoryActivity.class);
                }

            }

            @Override
            public void OnCheckedForLocalLlyt() {
                // Set before the permission request so setWindowMarker shows the window once a car
                // is drawn.
                isCheck = true;
                // The request returns without waiting, and both listener callbacks are empty, so
                // the device-number check below runs whether or not permission is granted.
                Acp.getInstance(context).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                        .build(), new AcpListener() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });

                if (SharedPreferencesUtils.getDeviceNumber(context).length() < 1) {
                    Toast.makeText(context, getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                } else {
                    // selectorCarLatLng is null until the worker or a marker click sets it, so at
                    // startup only the flag takes effect.
                    if (selectorCarLatLng != null) {
                        move(selectorCarLatLng);
                    }
                    if (mWindowMarker != null)
                        mWindowMarker.showInfoWindow();
                }


            }

            @Override
            public void OnNoCheckedForLocalLlyt() {
                // Cleared so later setWindowMarker calls keep the window hidden, not just this
                // one.
                isCheck = false;
                if (mWindowMarker != null)
                    mWindowMarker.hideInfoWindow();
            }

            @Override
            public void onClickForCommandLlyt() {
                if (SharedPreferencesUtils.getDeviceNumber(context).length() < 1) {
                    Toast.makeText(context, getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                } else {
                    ToolsClass.startNewAcyivity(context, CommandListActivity.class);
                }

            }

            @Override
            public void onClickForPersonalLlyt() {
                ToolsClass.startNewAcyivity(context, PersonCenterActivity.class);

            }
        });
        // Checks the box and calls the callback itself, so startup behaves like a user checking
        // location: the permission request runs and the info window will show.
        isCheck = true;
        mHomeBottomLinearlayout.localChk.setChecked(true);
        mHomeBottomLinearlayout.mHomeBottomOnClick.OnCheckedForLocalLlyt();
    }

    /**
     * Draws a straight line from the selected car to the user. It does nothing until both a
     * location fix and a car position exist.
     */
    private void drawLine(){
        if(myLocationLatLng != null && selectorCarLatLng != null){
            List<LatLng> points = new ArrayList<LatLng>();
            points.add(selectorCarLatLng);
            points.add(myLocationLatLng);

            // The same options object is used both for a new polyline and for updating the
            // existing one.
            PolylineOptions polylineOptions = new PolylineOptions().addAll(points)
                    .color(getResources().getColor(R.color.trajectory_color)).width(8);
            if(positionPolyline == null){
                positionPolyline = mAMap.addPolyline(polylineOptions);
            }else{
                positionPolyline.setOptions(polylineOptions);
            }
            // Unchecking the person box hides the line rather than removing it, so it is made
            // visible again here.
            if(!positionPolyline.isVisible()){
                positionPolyline.setVisible(true);
            }
            // Cleared first, so each list holds exactly the two current points and setMapZoom sees
            // no stale values.
            latList.clear();
            lonList.clear();
            latList.add(selectorCarLatLng.latitude);
            lonList.add(selectorCarLatLng.longitude);

            latList.add(myLocationLatLng.latitude);
            lonList.add(myLocationLatLng.longitude);

            // Only the first draw after the person box changes fits the view and shows the toast.
            // Later location fixes just move the line.
            if(isFirstPressed){
                setMapZoom();
                // Two decimals of kilometres; for example, 2500 metres shows as 2.50.
                Toast.makeText(context, getResources().getString(R.string.Tracking_Ranging)+
                        new DecimalFormat("#0.00").format(getLineDistance())+getResources().getString(R.string.app_KM), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Centres the camera between the two points in latList and lonList and picks a zoom from their
     * diagonal distance. The zoom is 4 plus the index of the first table entry that does not
     * exceed the distance.
     */
    private void setMapZoom() {

        // 缩放级别范围：4--21
        // 移动到中间点
        int scaleCount = 17;
        // 比例尺(地图与真实地理的比例:米)
        int zoomLevel[] = { 1000000, 500000, 200000, 100000, 50000, 30000,
                20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10 };
        // The midpoint of the bounding box, not a geodesic midpoint.
        double midlat = (getMax(latList) + getMin(latList)) / 2;
        double midlon = (getMax(lonList) + getMin(lonList)) / 2;

        LatLng ll = new LatLng(midlat, midlon);

        // The box's diagonal in metres, truncated to int.
        int distance = (int) AMapUtils.calculateLineDistance(new LatLng(getMax(latList), getMax(lonList)), new LatLng(getMin(latList), getMin(lonList)));
        int i = 0;
        // Example: with a distance of 3000, entries 0 to 8 (1000000 down to 5000) are all greater
        // than 3000, so the loop breaks at i = 9 (2000) and the zoom is 13.
        for (i = 0; i < scaleCount; i++) {
            if (zoomLevel[i] > distance)
                continue;
            else
                break;
        }

        // If every entry exceeds the distance, as with 5 metres, the loop ends at i = 17 and the
        // zoom is 21, above the 17.0 maximum set in initView.
        float zoom = i+ 4;

        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, zoom));
        isFirstPressed = false;
    }

    /**
     * Collections.min throws on an empty list; the only caller, setMapZoom, runs after drawLine
     * has put two values in each list.
     */
    private double getMin(List<Double> list) {
        double min = Collections.min(list);
        return min;
    }

    private double getMax(List<Double> list) {
        double max = Collections.max(list);
        return max;
    }


    /**
     * Refreshes the info window, removes all old car markers, then walks a copy of the device list
     * on a background thread. For each device it posts a 1001 message so mHandler adds the marker
     * on the main thread, and for the selected index it also posts 1002.
     */
    private void DrawableCarInformation() {
        // Runs with the selectorPosition already set (0 after a refresh broadcast), so the info
        // window reflects the new list before markers appear.
        setTracInfoWindow();
        for (Marker marker : mMarkerList) {
            marker.remove();
        }

        mMarkerList.clear();
        // The worker reads this copy, so the receiver may replace deviceList meanwhile.
        final List<DeviceListModel> devices = new ArrayList<>(deviceList);
        // Stamped on every message, so mHandler drops markers from this task once a newer
        // broadcast has replaced the list.
        final int version = mIntListVersion;

        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                int size = devices.size();
                for (int i = 0; i < size; i++) {

                    // If reading a coordinate throws, as with a null entry, it stays 0 and the
                    // marker is placed at 0,0.
                    double latitude=0,longitude=0;
                    try {
                        latitude = devices.get(i).Lat;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        longitude = devices.get(i).Lng;
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    //记录车辆位置
                    SharedPreferencesUtils.saveLatitude(context,latitude+"");
                    SharedPreferencesUtils.saveLongitude(context,longitude+"");

                    Log.e("qob","latitude " + latitude + " " + longitude);

                    LatLng carLatLng = new LatLng(latitude,longitude);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1001;
                    msg.obj = carLatLng;
                    msg.arg1 = i;
                    msg.arg2 = version;
                    mHandler.sendMessage(msg);
                    // Compared from the worker thread. The 1002 message always follows the marker
                    // message for the same index.
                    if (selectorPosition == i) {
                        selectorCarLatLng = carLatLng;
                        mHandler.sendEmptyMessage(1002);

                    }

                }
                return null;
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * The first call after isFirstScale is set jumps to the car at zoom 17 with no tilt or
     * bearing. Later calls only pan and keep the user's zoom.
     */
    private void move(LatLng latLng) {
        if (isFirstScale) {
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,
                    17f, 0, 0)));
            isFirstScale = false;
        } else {
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }

    }

    /**
     * Sets the title text. A stored device name longer than one character is used; a missing
     * selection, an out-of-range index or a one-character name all fall back to the app name.
     */
    private void setInfoWindow() {

        if (deviceList != null && selectorPosition>=0 && selectorPosition<deviceList.size() &&
                deviceList.get(selectorPosition) != null) {

            // A length of exactly 1 counts as no name here and in setTracInfoWindow.
            if(SharedPreferencesUtils.getDeviceName(context).length()>1){
                carNumberTv.setText(SharedPreferencesUtils.getDeviceName(context));
            }
            else {
                carNumberTv.setText(getResources().getString(R.string.app_name));
            }

        }else{
            carNumberTv.setText(getResources().getString(R.string.app_name));
        }


    }

    /**
     * Moves the transparent marker to selectorCarLatLng, creating it on first use, then shows or
     * hides its info window according to isCheck. Callers must set selectorCarLatLng first,
     * because a null position is passed straight to the map.
     */
    private void setWindowMarker(){
        if (mWindowMarker == null) {
            MarkerOptions markerOverlay = new MarkerOptions()
                    .position(selectorCarLatLng)
                    .title("")
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource
                            (getResources(), R.drawable.transparent)));
            mWindowMarker = mAMap.addMarker(markerOverlay);
        } else {
            mWindowMarker.setPosition(selectorCarLatLng);
        }
        if(isCheck)
        {
            if (mWindowMarker != null){
                mWindowMarker.showInfoWindow();
            }
        }else{
            if (mWindowMarker != null){
                mWindowMarker.hideInfoWindow();
            }
        }
    }

    /**
     * Only user-type logins can change the selection by tapping; device logins see taps with
     * default handling only.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (SharedPreferencesUtils.getLoginType(context) == Constant.LoginType_User) {
            // Recovers the device index that mHandler stored as the car marker's z-index.
            int position = (int) marker.getZIndex();


            // Skips the person marker (z-index equal to the list size) and taps on the car that is
            // already selected.
            if (deviceList!=null&&position < deviceList.size() && position != selectorPosition) {
                selectorPosition = position;
                selectorCarLatLng = marker.getPosition();
                if (mAMap.getCameraPosition().zoom != 17) {//首次点击该markerzoom默认不定于这个上面，，避免跳动
                    mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                }

                //打开车辆信息页面后返回地图模式，用户点击其他设备的图标时更新保存的经纬度
                if (!SharedPreferencesUtils.getLatitude(context).trim().equals(String.valueOf(selectorCarLatLng.latitude))){
                    SharedPreferencesUtils.saveLatitude(context,String.valueOf(selectorCarLatLng.latitude));
                }
                if (!SharedPreferencesUtils.getLongitude(context).trim().equals(String.valueOf(selectorCarLatLng.longitude))){
                    SharedPreferencesUtils.saveLongitude(context,String.valueOf(selectorCarLatLng.longitude));
                }
                // The title, then the info-window text, then the marker: setWindowMarker needs the
                // selectorCarLatLng set above.
                setInfoWindow();
                setTracInfoWindow();
                setWindowMarker();


                //使windowmarker和carmarker抱在一起
                if (mWindowMarker != null)
                mWindowMarker.setPosition(marker.getPosition());

            }
        }
        // Returning false lets the map also run its default handling for the tapped marker.
        return false;
    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        Log.e("qob","onRegeocodeSearched" + regeocodeResult);
        //解析result获取地址描述信息
        // 1000 is the search SDK's success code; any other code comes with no result.
        if (resultCode == 1000) {
            // Fills the address line of the shared info-window view, so it updates whichever
            // window is showing.
            LocationAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            currentLocalTv.setText(LocationAddress);
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {
        Log.e("qob","onGeocodeSearched" + geocodeResult);
    }




    /**
     * Fills the shared info-window view from deviceList at selectorPosition and starts a
     * reverse-geocode lookup for the address. With no valid selection, such as -1 after onResume,
     * the first list access throws and the outer catch stops the update, leaving earlier text in
     * place.
     */
    public void setTracInfoWindow() {
        try {
            // A stored name wins; otherwise the list's name is shown and saved, so later calls and
            // setInfoWindow use it.
            if (SharedPreferencesUtils.getDeviceName(context).length()>1) {
                Tracking_DeviceName.setText(SharedPreferencesUtils.getDeviceName(context));
            }
            else {
                Tracking_DeviceName.setText(deviceList.get(selectorPosition).DeviceName);

                SharedPreferencesUtils.saveDeviceName(context,deviceList.get(selectorPosition).DeviceName);
            }
            // removeStatus 1 and 2 pick the two stored remove-state strings; any other value shows
            // the unknown text.
            if(deviceList.get(selectorPosition).removeStatus() == 1)
            {
                removeStateTv.setText(context.getResources().getString(R.string.remove_state));
            }
            else if(deviceList.get(selectorPosition).removeStatus() == 2)
            {
                removeStateTv.setText(context.getResources().getString(R.string.no_remover_state));
            }
            else {
                removeStateTv.setText(context.getResources().getString(R.string.Tracking_Acc3));
            }
            // ModelType 0 shows the ACC row with status 1 as on, 2 as off and anything else
            // unknown. Other types reuse the same row to show Electricity as a percentage.
            if (deviceList.get(selectorPosition).ModelType == 0) {
                Tracking_AccTitle.setText("Acc状态:");
                if(deviceList.get(selectorPosition).accStatus() == 1){//acc开
                    Tracking_Acc.setText(context.getResources().getString(R.string.Tracking_Acc1));
                }else if(deviceList.get(selectorPosition).accStatus() == 2){//acc关
                    Tracking_Acc.setText(context.getResources().getString(R.string.Tracking_Acc0));
                }else {
                    Tracking_Acc.setText(context.getResources().getString(R.string.Tracking_Acc3));
                }
            }else {
                Tracking_AccTitle.setText("电池电量:");
                Tracking_Acc.setText(deviceList.get(selectorPosition).Electricity+"%");
            }


            // Offline devices hide the speed row, though the speed text below is still written.
            if(deviceList.get(selectorPosition).Online)
            {//在线
                if(speedRllyt.getVisibility() != View.VISIBLE) {
                    speedRllyt.setVisibility(View.VISIBLE);
                }
                Tracking_Status.setText(context.getResources().getString(R.string.Tracking_Status1));
            }else {//离线
                if(speedRllyt.getVisibility() != View.GONE) {
                    speedRllyt.setVisibility(View.GONE);
                }
                Tracking_Status.setText(context.getResources().getString(R.string.Tracking_Status3));
            }
            Tracking_Speed.setText(deviceList.get(selectorPosition).Speed + context.getResources().getString(R.string.app_Speed));

            // LocationType 1 is shown as GPS and every other value as LBS.
            if(deviceList.get(selectorPosition).LocationType == 1){
                Tracking_LocationType.setText(context.getResources().getString(R.string.Tracking_GPS ));
            }else {
                Tracking_LocationType.setText(context.getResources().getString(R.string.Tracking_LBS ));
            }
            Tracking_LocaiontTime.setText(deviceList.get(selectorPosition).LocationTime);
            Tracking_CommunicationTime.setText(deviceList.get(selectorPosition).ReceiveTime);

            // Three decimals of kilometres, so 2500 metres shows as 2.500. It is 0.000 when either
            // position is unknown.
            try {
                DecimalFormat df = new DecimalFormat("#0.000");
                Tracking_CarRanging.setText(df.format(getLineDistance()) + context.getResources().getString(R.string.app_KM));
            } catch (Exception e) {
                Tracking_CarRanging.setText("");
                e.printStackTrace();
            }
            LatLonPoint deviceLatLon = new LatLonPoint(deviceList.get(selectorPosition).Lat,deviceList.get(selectorPosition).Lng);
            // Searches a 200-metre radius around the device's listed coordinates; the answer
            // arrives later in onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(deviceLatLon, 200,GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the straight-line distance in kilometres between the selected car and the user, or 0
     * when either is unknown. The map utility returns metres, hence the division by 1000.
     */
    private double getLineDistance() {
        double d = 0;
        try {
            Log.e("qob","selectorCarLatLng " + selectorCarLatLng + " myLocationLatLng " + myLocationLatLng);
            if (selectorCarLatLng != null && myLocationLatLng != null)
                d = AMapUtils.calculateLineDistance(selectorCarLatLng, myLocationLatLng) / 1000.0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return d;
    }


    @Override
    protected void onResume() {
        // The map view must get its lifecycle calls, and onPause and onDestroy below forward
        // theirs as well.
        mMapView.onResume();
        super.onResume();
        debug("onResume");
        // Clears the selection each time the screen returns; the next refresh broadcast selects
        // index 0 again.
        selectorPosition = -1;
        carNumberTv.setText(getResources().getString(R.string.app_name));
        if (SharedPreferencesUtils.getDeviceNumber(this).length() < 1) {
            // With no device selected, zooms far out to level 3.
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(3f));

        }
        // Reset so the next connected broadcast counts as 1 and rebinds the track service, which
        // onPause unbound.
        mIntConnectCount=0;

        if (isCheck && mPersonMarker != null ) {
            mPersonMarker.showInfoWindow();
        }
        // Paired with the unregisterReceiver in onPause, so broadcasts reach this screen only
        // while it is in the foreground.
        registerReceiver(mCustomReceiver, mIntentFilter);
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
        debug("onPause");
        // Unchecking fires onCheckedChanged when the box was checked, which removes the person
        // marker and hides the line.
        personChk.setChecked(false);

        // Removed and nulled so setWindowMarker builds a new one after resume instead of reusing a
        // marker the clear below would drop.
        if (mWindowMarker != null){
            mWindowMarker.remove();
            mWindowMarker = null;
        }



        // Forces move and setWindowMarker to wait for a fresh position from the next refresh.
        selectorCarLatLng = null;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Removes every overlay, including the car markers and the line to the user, which
        // drawLine then adds again.
        mAMap.clear();
        // mAMap.clear() has removed the polyline, so the stale reference is dropped and drawLine
        // adds a new one.
        positionPolyline = null;
        // Wrapped in try because unbinding a connection that was never bound throws, for example
        // when no connected broadcast arrived.
        try {
            unbindService(mTrackServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        unregisterReceiver(mCustomReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SysApplication.getInstance().setMainActive(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        if (v == carNumberTv) {
            if (SharedPreferencesUtils.getDeviceNumber(context).length() < 1) {
                Toast.makeText(context, getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
            } else {
                ToolsClass.startNewAcyivity(context, DeviceDetailsActivity.class);
            }
        } else if (v == navigationBt) {
            if (SharedPreferencesUtils.getDeviceNumber(context).length() < 1) {
                Toast.makeText(context, getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
            } else {
                // Navigation needs both positions. With no location fix it toasts; with no car
                // position it does nothing.
                if (myLocationLatLng != null) {
                    if(selectorCarLatLng != null)
                    {
                        Intent intent = new Intent(context, GPSNaviActivity.class);
                        // LatLng is passed as a Parcelable extra under the keys car and person.
                        intent.putExtra("car", selectorCarLatLng);
                        intent.putExtra("person", myLocationLatLng);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_push_in, R.anim.hold);
                    }
                }else {
                    Toast.makeText(context, getString(R.string.no_loacl), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        debug("onDestroy");
        mMapView.onDestroy();
        // The client was created in initLocation and keeps running until here, so fixes also
        // arrive while the screen is paused.
        locationClient.onDestroy();//停止并销毁定位
        AppManager.getAppManager().finishActivity(this);
        // Push stays on only when the user chose to remember the password.
        if (!SharedPreferencesUtils.getRememberPwdState(context)) {
            SysApplication.getInstance().stopJPush();
        }
    }

    /**
     * Both adapter callbacks return the same shared view, whatever marker is asked for.
     */
    @Override
    public View getInfoWindow(Marker marker) {

        return CarInformationPopupWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {

        return CarInformationPopupWindow;
    }

    private ServiceConnection mTrackServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Once set, the refresh button and the receiver's track branch can call the service.
            mITrackService = ITrackRefreshService.Stub.asInterface(iBinder);
        }


        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mITrackService = null;
        }
    };
    private ServiceConnection mMonitorConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mIMonitorService = IMonitorService.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mIMonitorService = null;
        }
    };

    /**
     * Creates the location client with the default options and registers this activity for fixes;
     * it does not start locating.
     */
    private void initLocation(){
        //初始化client
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(this);
    }
    /**
     * Applies the locationOption field, which initLocation set to the default options, before
     * starting.
     */
    private void startLocation(){
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }
    /**
     * Continuous high-accuracy, GPS-first fixes with address data, a 30-second network timeout and
     * a one-second interval.
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(true);//设置gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(1000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置持续定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        // A static setter, so it applies to every location client in the process, not only this
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        return mOption;
    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.e("qob","onLocationChanged " + (aMapLocation != null ? aMapLocation.getLocationDetail() : null));
        if (null != aMapLocation) {
            // Error code 0 marks a usable fix; other fixes change nothing.
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {

                myLocationLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                // The first fix centres the map on the user at zoom 17; later fixes leave the
                // camera alone.
                if (isFirstShowCurrentLocal) {
                    isFirstShowCurrentLocal = false;
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocationLatLng,17f));
                }



                // Only while the person box is checked does each fix move the person marker and
                // redraw the line.
                if (personChk.isChecked()) {
                    if (mPersonMarker == null) {
                        MarkerOptions personMarkerOptions = new MarkerOptions()
                                .position(myLocationLatLng)
                                .icon(BitmapDescriptorFactory.fromBitmap
                                        (BitmapFactory.decodeResource
                                                (getResources(), R.drawable.icon_person_local)));
                        mPersonMarker = mAMap.addMarker(personMarkerOptions);
                        // Puts the person marker's z-index past every car index, so marker clicks
                        // cannot mistake it for a device.
                        if (deviceList != null) {
                            mPersonMarker.setZIndex(deviceList.size());
                        }
                    }

                    mPersonMarker.setPosition(myLocationLatLng);
                    drawLine();
                }

            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
            }
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (buttonView == personChk) {
            // Either change makes the next drawLine fit the view and toast the distance.
            isFirstPressed = true;
            if (isChecked) {
                Acp.getInstance(context).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                        .build(), new AcpListener() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
                // Without a fix yet, nothing is drawn now; the next fix in onLocationChanged
                // creates the marker because the box stays checked.
                if(myLocationLatLng != null){

                    if (mPersonMarker == null) {
                        MarkerOptions personMarkerOptions = new MarkerOptions()
                                .position(myLocationLatLng)
                                .icon(BitmapDescriptorFactory.fromBitmap
                                        (BitmapFactory.decodeResource
                                                (getResources(), R.drawable.icon_person_local)));
                        mPersonMarker = mAMap.addMarker(personMarkerOptions);
                        if (deviceList != null) {
                            mPersonMarker.setZIndex(deviceList.size());
                        }
                    }
                    drawLine();
                }else{
                    Toast.makeText(context, getString(R.string.no_loacl), Toast.LENGTH_SHORT).show();
                }


            } else {
                if (mPersonMarker != null) {
                    mPersonMarker.remove();
                    mPersonMarker = null;
                }
                // Hidden, not removed, so drawLine can reuse it when the box is checked again.
                if(positionPolyline != null){
                    positionPolyline.setVisible(false);
                }

            }
        }else if(buttonView == mapChk){
            if (isChecked){
                // Switches between satellite and normal map tiles.
                mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            } else{
                mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        }else if(buttonView == mapIndoor){
            Log.i("qob", "mapIndoor in clicked");
            if (isChecked){
                // Turns indoor maps on or off to match the checkbox.
                mAMap.showIndoorMap(true);
            } else{
                mAMap.showIndoorMap(false);
            }
        }
    }

    /**
     * Pairs a car position with its list index and online flag; mHandler uses it only to pick the
     * marker icon.
     */
    private class MyItem implements ClusterItem {
        private final LatLng mPosition;
        private final int index;
        private boolean status;

        public MyItem(LatLng latLng, int itemIndex,Boolean Status) {
            mPosition = latLng;
            index = itemIndex;
            status = Status;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            // Decodes the online or offline drawable again on each call.
            return status ? BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.location_gps)) :
                    BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.location_offline));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        long secondTime;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                secondTime = System.currentTimeMillis();
                // A back press more than 2000 ms after the last toast shows the toast again.
                // Example: a press at 10000 with firstTime 0 toasts; a press at 11500 is 1500 ms
                // later and finishes the activity.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(context, getResources().getString(R.string.exit_app_tips), Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                } else {
                    finish();
                }
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }


    //断网自动重连
    public class CustomReceiver extends BroadcastReceiver {
        /**
         * Handles every action added in onCreate. It runs only between onResume and onPause.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Replaces deviceList with the service's list, selects index 0 and redraws. The
            // version bump comes before the copy, so markers from any earlier task are dropped.
            if (action.equals("cn.evverix.zhichexing.intent.action.track_deive")) {//刷新数据
                try {
                    deviceList.clear();
                    mIntListVersion++;
                    // If the service is not bound, this throws and the outer catch leaves
                    // deviceList empty with the version already increased.
                    deviceList.addAll(mITrackService.getDeviceListModel());
                    try {
                        selectorPosition = 0;
                        // An empty list makes get(0) throw into the inner catch, so nothing is
                        // drawn. A null first entry zooms out to 3 instead.
                        if (deviceList.get(selectorPosition) == null) {
                            if (mAMap.getCameraPosition().zoom != 3.0f) {
                                mAMap.moveCamera(CameraUpdateFactory.zoomTo(3.0f));
                            }

                        } else {
                            DrawableCarInformation();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals("cn.evverix.zhichexing.intent.action.loading_finish")) {
                // Closes the dialog that the refresh button or the reconnect branch opened.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {//网络

                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                // Connected and available counts as online; anything else resets the counter so
                // the next connection rebinds.
                if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
                    mIntConnectCount++;
                    // Repeated connected broadcasts do not rebind; only the first since the last
                    // reset does.
                    if (mIntConnectCount==1) {
                        // Makes the next move() zoom back to 17 once fresh data arrives.
                        isFirstScale=true;
                        //网络重连时，重新加载数据
                        if (!progressDialog.isShowing() && isFirstShowDialog && SharedPreferencesUtils.getDeviceNumber(HomeMainActivity.this).length() > 1) {
                            progressDialog.show();
                            isFirstShowDialog = false;
                        }
                        Log.e("qob","bindService mTrackServiceConnection!");
                        try {
                            // Unbinding first keeps at most one binding of this connection; it
                            // throws when nothing is bound, hence the try.
                            unbindService(mTrackServiceConnection);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The track service is bound only here; its connection then sets
                        // mITrackService.
                        bindService(mTrackIntent, mTrackServiceConnection, Context.BIND_AUTO_CREATE);

                        debug("网络已连上");

                    }
                } else {
                    debug("网络已断开");
                    mIntConnectCount=0;
                }
            } else if (action.equals("cn.evverix.zhichexing.intent.action.force_exit")) {//强制下线的广播
                Log.e("qob", "你已强制下线!");
                Toast.makeText(context, "您的帐号在另一地点登录，您已被迫下线!", Toast.LENGTH_SHORT).show();
                //清空组织、设备号和设备名
                SharedPreferencesUtils.saveCurSelectOrgId(context, "");
                SharedPreferencesUtils.saveDeviceNumber(context, "");
                SharedPreferencesUtils.saveDeviceName(context, "");
                //清除登录状态
                SharedPreferencesUtils.saveLoginSuccess(context,false);
                //关闭所有页面
                AppManager.getAppManager().finishAllActivity();

                //跳转到登陆页面
                Intent tintent = new Intent(context, LoginActivity.class);
                startActivity(tintent);


            }
        }
    }

    /**
     * Logs under this class's tag only while isDebug is true.
     */
    private void debug(String log) {
        if (isDebug) {
            Log.i(TAG, log);
        }
    }
}
