/*
 * Lets the user place a circular geofence on a map and submit it for the device stored in
 * preferences. The fence centre follows the map centre, whether it moves by dragging or by a tap
 * that animates the camera. The seek bar sets the radius in 10 m steps, and a grey image view is
 * resized to show the circle in pixels. Each time the camera stops, a reverse-geocode query runs
 * and its address fills the address text and the request model. Submitting has two stages: the
 * alarm dialog supplies a name and an alarm type, a create task posts the fence, and only after it
 * succeeds does a bind task link the returned fence id to the device.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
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
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evverix.ecar.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Implements the geocode listener to receive the address results and the dialog callback to
 * receive the fence name and alarm type.
 */
public class GeoFenceEditActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener,AddFenceAlarmDialog.AddFenceDialogOnClick {
    private ImageView CircleGrey_ImageView;
    private SeekBar Radius_SeekBar;
    private MyTextViw CurrentRadiusText,Address_TextView;
    private TextureMapView mMapView;
    private AMap mAMap;
    /**
     * The fence being built. Radius is in metres, FenceData is rebuilt as "lon|lat,radius"
     * whenever the centre or the radius changes, Address comes from reverse geocoding and
     * FenceName comes from the dialog.
     */
    private GeofenceRequestModel geofenceRequestModel;
    private CreateGeofenceDAL createGeofenceDAL;
    private BindGeofenceDAL bindGeofenceDAL;
    /**
     * Holds the one stored device number, the alarm type from the dialog and the fence id returned
     * by the create call.
     */
    private GeofenceBindModel geofenceBindModel;
    private AddFenceAlarmDialog mAddFenceAlarmDialog;




    /**
     * An AsyncTask instance can execute only once, so a new instance of each task is made for
     * every submission.
     */
    private AsyncTaskCreateGeofence asyncTaskCreateGeofence;
    private AsyncTaskBindGeofence asyncTaskBindGeofence;

    private Dialog progressDialog;
    private Context context;

    private  LatLng carLatLng;
    private LatLng carPosition; // the car's saved position, where its marker stands; carLatLng follows the map centre

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.geofence_edit_view);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        // Created once and reused; its confirm button calls back into onConfirmClick.
        mAddFenceAlarmDialog = new AddFenceAlarmDialog(this, R.style.dialog);
        mAddFenceAlarmDialog.setOnClick(this);

        asyncTaskCreateGeofence = new AsyncTaskCreateGeofence();
        createGeofenceDAL = new CreateGeofenceDAL();
        geofenceRequestModel = new GeofenceRequestModel();
        // The default of 100 m matches the seek bar minimum. AsyncTaskCircle later turns it into
        // progress 100 / 10 = 10.
        geofenceRequestModel.Radius = 100;
        asyncTaskBindGeofence = new AsyncTaskBindGeofence();
        bindGeofenceDAL =new BindGeofenceDAL();
        geofenceBindModel = new GeofenceBindModel();
        geofenceBindModel.DeviceNumbers = new ArrayList<>();
        geofenceBindModel.DeviceNumbers.add(SharedPreferencesUtils.getDeviceNumber(context));

        debug("geofenceRequestModel：" + geofenceRequestModel);
        // getView must run before moveToPoint, because it sets up mAMap and mSearch, which the
        // camera code uses.
        getView(savedInstanceState);
        Log.e("qob","Lat: "+ SharedPreferencesUtils.getLatitude(this)+" Lon: "+ SharedPreferencesUtils.getLongitude(this));
        // Both stored coordinates must parse as doubles. Double.parseDouble throws on null or
        // non-numeric text; with no car position saved, both read as "0.0".
        carLatLng =new  LatLng(Double.parseDouble(SharedPreferencesUtils.getLatitude(this)),Double.parseDouble(SharedPreferencesUtils.getLongitude(this)));
        carPosition = carLatLng;
        moveToPoint(carLatLng);
        // Longitude comes first. With lon 113.9 and lat 22.5 this gives "113.9|22.5,100", where
        // the literal 100 equals the default Radius.
        geofenceRequestModel.FenceData =carLatLng.longitude + "|"+ carLatLng.latitude + ","+ 100;
    }

    public void getView(Bundle savedInstanceState) {
        // Cancelling the loading dialog cancels only the create task; a cancelled AsyncTask skips
        // onPostExecute, so no result toast appears.
        progressDialog= new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (asyncTaskCreateGeofence != null) {
                    asyncTaskCreateGeofence.cancel(true);
                }
            }
        });
        CurrentRadiusText =(MyTextViw)findViewById(R.id.CurrentRadiusText);
        Address_TextView =(MyTextViw)findViewById(R.id.Address_TextView);
        CircleGrey_ImageView =(ImageView)findViewById(R.id.CircleGrey_ImageView);
        mMapView = (TextureMapView)findViewById(R.id.bmapView);
        mMapView.onCreate(savedInstanceState);
        mAMap =mMapView.getMap();
        // The maximum zoom and the starting zoom are both 17, so the map opens at its closest
        // level and cannot zoom in further.
        mAMap.setMaxZoomLevel(17);
        mAMap.getUiSettings().setScaleControlsEnabled(true);//设置地图默认的比例尺是否显示

        mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        //设置地图中心点改变的监听事件。
        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                debug("setOnCameraChangeListener onCameraChange geoFenceModel.Latitude:" + cameraPosition.target.latitude);
                debug("setOnCameraChangeListener onCameraChange geoFenceModel.Longitude:" +cameraPosition.target.longitude);
                geofenceRequestModel.FenceData =cameraPosition.target.longitude + "|"+ cameraPosition.target.latitude + ","+ geofenceRequestModel.Radius;
                carLatLng = new LatLng(cameraPosition.target.latitude,cameraPosition.target.longitude);
                // The circle is redrawn here because its pixel size depends on the map scale,
                // which changes with zoom.
                drawCircle();//画圆

            }
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                debug("setOnCameraChangeListener onCameraChangeFinish :"+cameraPosition);
                // Looks up the address within 200 m of the camera target using AMap coordinates;
                // the answer arrives in onRegeocodeSearched.
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(cameraPosition.target.latitude,cameraPosition.target.longitude), 200,GeocodeSearch.AMAP);
                mSearch.getFromLocationAsyn(query);
            }
        });

        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                debug("setOnMapClickListener onMapClick :"+latLng);
                // The camera listener overwrites these values again with each target the animation
                // passes through, ending on the tapped point.
                geofenceRequestModel.FenceData =latLng.longitude + "|"+ latLng.latitude + ","+  geofenceRequestModel.Radius;
                carLatLng =latLng;
                moveToPoint(latLng);
            }
        });

        // Must be set before any camera move finishes, since onCameraChangeFinish calls
        // getFromLocationAsyn on it.
        mSearch = new GeocodeSearch(this);
        mSearch.setOnGeocodeSearchListener(this);
        Radius_SeekBar =(SeekBar)findViewById(R.id.Radius_SeekBar);
        Radius_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("metersToRadius", "onProgressChanged " + progress);
                // Each progress step is 10 m, so progress 25 gives 250 m. Progress below 10 is
                // pushed back to 10, which keeps the radius at least 100 m. That setProgress call
                // fires this listener again with progress = 10.
                if (progress < 10) {
                    // 最小100米,小于时将其设至100
                    Radius_SeekBar.setProgress(10);
                    geofenceRequestModel.Radius = 100;
                } else {
                    geofenceRequestModel.Radius = progress*10;
                }
                // With progress 25 at lon 113.9, lat 22.5, FenceData becomes "113.9|22.5,250".
                geofenceRequestModel.FenceData =carLatLng.longitude+ "|"+carLatLng.latitude+ ","+ geofenceRequestModel.Radius;
                // The int cast truncates the radius, so the text shows whole metres.
                CurrentRadiusText.setText((int)(geofenceRequestModel.Radius*1.0)+ getResources().getString(R.string.Geofence_Meter));                // 真正画圆
                drawCircle();
            }
        });
    }


    @Override
    public void onConfirmClick(String fenceName, int AlarmType) {
        // The dialog's values go into the two models before the create task reads them on its
        // background thread.
        geofenceRequestModel.FenceName =fenceName;
        geofenceBindModel.AlarmType=AlarmType;
        asyncTaskCreateGeofence = new AsyncTaskCreateGeofence();
        // Each submission starts a new cached thread pool, and the loading dialog stays up until a
        // task dismisses it.
        asyncTaskCreateGeofence.executeOnExecutor(Executors.newCachedThreadPool());
        progressDialog .show();
    }

    //画圆
    private void drawCircle() {
        // The view's width and height are the diameter, Radius * 2, converted to pixels. For
        // example, a 100 m radius gives 200 m; at 2 m per pixel and latitude 0 that is 100 px.
        LatLng geoFenceLatLng = carLatLng;
        int radius = metersToRadius(Float.valueOf(String.valueOf(geofenceRequestModel.Radius * 2)), mMapView, geoFenceLatLng.latitude);
        ViewGroup.LayoutParams para = CircleGrey_ImageView.getLayoutParams();
        para.height = radius;
        para.width = radius;
        CircleGrey_ImageView.setLayoutParams(para);
    }



    // 米转像素
    private int metersToRadius(float meters, TextureMapView map, double latitude) {
        int radius = 0;
        try {
            // Divides the metres by the map's metres-per-pixel, then by cos(latitude). At latitude
            // 60 the cosine is 0.5, so the pixel size doubles. If anything throws, the method
            // returns 0 and the circle view collapses to zero size.
            radius = (int) (meters / mAMap.getScalePerPixel() / Math.cos(Math.toRadians(latitude)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return radius;
    }

    private void moveToPoint(LatLng latlng) {
        // Animates rather than jumps, so the camera listener updates the centre along the way.
        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(latlng));
    }


    /**
     * When true, debug() writes to the log under the class's simple name.
     */
    private boolean isDebug = true;
    private String TAG = GeoFenceEditActivity.class.getSimpleName();
    private GeocodeSearch mSearch = null;
    /**
     * Stays null until the first AsyncTaskCircle result, and so also marks whether the car marker
     * has been added.
     */
    private MarkerOptions mMarkerOptions ;
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        debug("onRegeocodeSearched  :" + regeocodeResult);
        // A null result or a null address gives a toast. Otherwise the province, city, district,
        // township, street and number are joined with no separators and stored as the fence
        // address.
        if (regeocodeResult == null
                | (regeocodeResult != null
                && regeocodeResult.getRegeocodeAddress() == null)) {
            Toast.makeText(context, context.getString(R.string.Geofence_AddressNull), Toast.LENGTH_LONG)
                    .show();
        } else {
            geofenceRequestModel.Address =regeocodeResult.getRegeocodeAddress().getProvince()+regeocodeResult.getRegeocodeAddress().getCity()+regeocodeResult.getRegeocodeAddress().getDistrict()
                    +regeocodeResult.getRegeocodeAddress().getTownship()+regeocodeResult.getRegeocodeAddress().getStreetNumber().getStreet()+regeocodeResult.getRegeocodeAddress().getStreetNumber().getNumber();
            Address_TextView.setText(geofenceRequestModel.Address);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {
        debug("onGeocodeSearched  :" + geocodeResult);
        // Only checks for an empty result here, since this screen issues reverse queries only.
        if (geocodeResult == null
                || (geocodeResult != null
                && geocodeResult.getGeocodeAddressList().size() <= 0)) {
            Toast.makeText(context, context.getString(R.string.Geofence_AddressNull), Toast.LENGTH_LONG)
                    .show();
        }

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(outState);

    }
    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.add_fence_title);
    }

    @Override
    protected void onClickForRightIv() {
        // The guard stops a second show call while the dialog is already open.
        if (!mAddFenceAlarmDialog.isShowing()) {
            mAddFenceAlarmDialog.show();
        }
    }
    @Override
    protected void onResume() {
        // The map view needs the activity's lifecycle calls passed on to it, in this order
        // relative to super.
        mMapView.onResume();
        super.onResume();
        // Runs after every resume to resync the seek bar and address; the marker part runs only
        // once.
        AsyncTaskCircle asyncTaskCircle =new AsyncTaskCircle();
        asyncTaskCircle.executeOnExecutor(Executors.newCachedThreadPool());
        setIcon(R.drawable.bt_add_fence_selector);
    }
    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
    private void debug(String str) {
        if (isDebug) {
            Log.i(TAG, str);
        }
    }

    class AsyncTaskCreateGeofence extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... ints) {
            // A fresh DAL is made for each run, and onPostExecute reads returnState from this same
            // instance through the field.
            createGeofenceDAL = new CreateGeofenceDAL();
            debug("doInBackground:"+ String.valueOf(geofenceRequestModel) );
            return createGeofenceDAL.CreateGeofence(geofenceRequestModel);
        }
        @Override
        protected void onPostExecute(String value) {
            // "NetworkError" is the failure marker from the DAL. Any other value counts as a
            // response, and returnState() == 0 means success.
            if (!value.equals("NetworkError")) {
                // The loading dialog stays open on success, because the bind task that follows
                // dismisses it.
                if (createGeofenceDAL.returnState() == Constant.State_0) {
                    geofenceBindModel.FenceId =createGeofenceDAL.returnFenceId();
                    asyncTaskBindGeofence =new AsyncTaskBindGeofence();
                    asyncTaskBindGeofence.executeOnExecutor(Executors.newCachedThreadPool());
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceFailure), Toast.LENGTH_SHORT).show();
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Links the created fence id to the device. On success it closes the screen; on failure the
     * user stays and can submit again.
     */
    class AsyncTaskBindGeofence extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... ints) {
            bindGeofenceDAL = new BindGeofenceDAL();
            debug("doInBackground:"+ String.valueOf(geofenceBindModel) );
            return bindGeofenceDAL.BindGeofence(geofenceBindModel);
        }
        @Override
        protected void onPostExecute(String value) {
            if (!value.equals("NetworkError")) {
                if (bindGeofenceDAL.returnState() == Constant.State_0) {
                    Toast.makeText(context,context.getResources().getString(R.string.Geofence_AddGeofenceSuccess), Toast.LENGTH_SHORT).show();
                    GeoFenceEditActivity.this.finish();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceFailure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Dismissed in every branch, whether the bind succeeded, failed or hit a network
            // error.
            progressDialog.dismiss();
        }
    }


    /**
     * Sleeps 10 ms on a background thread so that the UI work in onPostExecute runs after onResume
     * has returned; an interruption is ignored.
     */
    class AsyncTaskCircle extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... ints) {
            try {
                Thread.sleep(10);//延时操作
            }catch (InterruptedException e){

            }
            return "";

        }
        @Override
        protected void onPostExecute(String value) {
            // Casts Radius to int and then divides by 10, so 100 becomes progress 10. Setting the
            // progress fires onProgressChanged, which refreshes the radius text and the circle.
            Radius_SeekBar.setProgress((int) geofenceRequestModel.Radius/10);//设置SeekBar默认大小和地图对应
            // With no address stored yet, looks one up at the current centre; otherwise shows the
            // stored address.
            if(geofenceRequestModel.Address.equals("")) {
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(carLatLng.latitude, carLatLng.longitude), 200, GeocodeSearch.AMAP);
                mSearch.getFromLocationAsyn(query);
            }else {
                Address_TextView.setText(geofenceRequestModel.Address);
            }


            // The car's marker and the first camera move are made on the first resume only.
            if (mMarkerOptions != null) return;
            int IconId;
            // Statuses 1, 2 and 5 get the GPS icon, and every other status gets the offline icon.
            if(SharedPreferencesUtils.getStatus(GeoFenceEditActivity.this) ==1||SharedPreferencesUtils.getStatus(GeoFenceEditActivity.this) ==2||SharedPreferencesUtils.getStatus(GeoFenceEditActivity.this) ==5){
                IconId= R.drawable.location_gps;
            }else {
                IconId= R.drawable.location_offline;
            }
            BitmapDescriptor bitmapDescriptor= BitmapDescriptorFactory  .fromBitmap(BitmapFactory.decodeResource(getResources(), IconId));
            mMarkerOptions  = new MarkerOptions().icon(bitmapDescriptor).position(carPosition);
            mAMap.addMarker(mMarkerOptions);
            // Centres on the car's saved position. The camera listener then resets the fence
            // centre to it, replacing any point chosen before.
            mAMap.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(carPosition, 17));
        }
    }
}
