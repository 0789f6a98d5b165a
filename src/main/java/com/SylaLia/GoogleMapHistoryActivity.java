/*
 * Shows a tracked device's recorded positions for a chosen time range on a Google map and replays
 * them point by point. onCreate builds the map fragment, the date and speed dialogs and a default
 * range for today, then opens the date dialog. Confirming a range clears the map and starts a
 * TrajectoryPresenter that is given this activity as its ITrajectory callbacks (displayProgress,
 * hideProgress, drawLine). drawLine fills AllDeviceHistoryList and latLngList index for index and
 * draws the track. The play checkbox drives a Handler loop that steps a single marker through
 * latLngList, and each marker's z-index doubles as its record index when it is tapped.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalriNex.CustomDialog;
import com.CalriNex.HistoryDialog;
import com.CalriNex.PlaySpeedDialog;
import com.QuavaTia.HistoryListModel;
import com.NorroRen.ITrajectory;
import com.NorroRen.MyTextViw;
import com.SolviRo.TrajectoryPresenter;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.evverix.ecar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoogleMapHistoryActivity extends BaseActivity implements OnMapReadyCallback, ITrajectory,HistoryDialog.AddDateDialogOnClick,PlaySpeedDialog.PlaySpeedDialogOnClick {
    private GoogleMap mMap;
    private UiSettings mUiSettings;
    /**
     * Gates the output of debug(); when false, nothing is logged.
     */
    private boolean isDebug = true;
    private String TAG = "GoogleHistoryActivity";
    
    private Context context;
    private FrameLayout dateFllyt,speedFllyt;
    private ImageView dateIv,speedIv;
    private TextView dateTv,speedTv;
    private PlaySpeedDialog mPlaySpeedDialog;
    private HistoryDialog mHistoryDialog;
    private CheckBox Play_CheckBox;
    /**
     * Coordinates parsed from AllDeviceHistoryList in the same order, so index i of both lists
     * refers to the same record; drawing and playback both read it.
     */
    private List<LatLng> latLngList;
    private List<HistoryListModel> AllDeviceHistoryList;
    /**
     * The single moving playback marker; it is removed before each new step adds its replacement,
     * and removed when playback ends.
     */
    private Marker marker;
    /**
     * Milliseconds between playback steps; the default of 600 equals what speed type 2 selects.
     */
    private int playStepDelay = 600;

    /**
     * Range bounds as returned by ToolsClass.getStringToUTC; they stay empty if that conversion
     * throws in onCreate.
     */
    private String StartDate = "";
    private String EndDate = "";
    private Dialog progressDialog;
    /**
     * Index of the current playback point. Each step increments it before drawing, so after a
     * reset to 0 the first point the playback marker shows is index 1.
     */
    private int mIntPlayCount = 0;
    private TrajectoryPresenter mTrajectoryPresenter;
    private MyTextViw History_DeviceName,History_Time,History_Soeed,History_Direction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_map_history_view);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady; mMap stays null until then.
        mapFragment.getMapAsync(this);
        AppManager.getAppManager().addActivity(this);
        titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(getString(R.string.DevicesHistory_Title));
        Title_layout = findViewById(R.id.Title_layout);
        backLlyt = (LinearLayout) findViewById(R.id.back_llyt);
        backLlyt.setOnClickListener(this);
        mPlaySpeedDialog=new PlaySpeedDialog(this, R.style.dialog);
        mHistoryDialog=new HistoryDialog(this, R.style.dialog);
        mPlaySpeedDialog.setOnClick(this);
        mHistoryDialog.setOnClick(this);

        context=this;

        latLngList=new ArrayList<LatLng>();
        AllDeviceHistoryList=new ArrayList<HistoryListModel>();

        // The default range runs from 00:00 to 23:59 of the current day, formatted as "yyyy-MM-dd
        // HH:mm" before conversion.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            StartDate = new ToolsClass().getStringToUTC(formatter.format(curDate) + " 00:00");// 当天凌晨12点
            EndDate = new ToolsClass().getStringToUTC(formatter.format(curDate) + " 23:59");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every view and listener is wired here; the checkbox is looked up after the touch
        // listeners that use it, which only works because those listeners run later, on touch.
        getView();

        // The date dialog opens at once because no data loads until a range is confirmed in
        // onConfirmClick.
        if (!mHistoryDialog.isShowing())
            mHistoryDialog.show();
    }

    private void getView() {
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // Cancelling the loading dialog also cancels the presenter's load, if a presenter has been
        // created yet.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mTrajectoryPresenter != null) {
                    mTrajectoryPresenter.cancel();
                }
            }
        });
        speedIv=(ImageView) findViewById(R.id.speed_iv);
        speedTv=(TextView) findViewById(R.id.speed_tv);
        speedFllyt=(FrameLayout) findViewById(R.id.speed_fllyt);
        // The action fires on ACTION_DOWN; returning true keeps the gesture so the matching
        // ACTION_UP restores the normal colour and icon.
        speedFllyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        speedTv.setTextColor(getResources().getColor(R.color.text_pressed_color));
                        speedIv.setImageResource(R.drawable.icon_speed_pressed);
                        if (!mPlaySpeedDialog.isShowing()) {
                            mPlaySpeedDialog.show();
                            // Unchecking runs the checkbox listener, which removes pending play
                            // steps, so playback pauses while the speed is chosen.
                            Play_CheckBox.setChecked(false);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        speedTv.setTextColor(getResources().getColor(R.color.white));
                        speedIv.setImageResource(R.drawable.icon_speed);
                        break;
                }
                return true;
            }
        });

        dateIv=(ImageView) findViewById(R.id.date_iv);
        dateTv=(TextView) findViewById(R.id.date_tv);
        dateFllyt=(FrameLayout) findViewById(R.id.date_fllyt);
        dateFllyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dateTv.setTextColor(getResources().getColor(R.color.text_pressed_color));
                        dateIv.setImageResource(R.drawable.icon_date_pressed);
                        // Pressing the date button pauses playback and reopens the date dialog when
                        // a device number is stored.
                        Play_CheckBox.setChecked(false);
                        // A stored device number of one character or less is treated as no device
                        // selected.
                        if (SharedPreferencesUtils.getDeviceNumber(context).length() > 1) {
                            if (!mHistoryDialog.isShowing()) mHistoryDialog.show();
                        } else
                        Toast.makeText(GoogleMapHistoryActivity.this, getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                        break;

                    case MotionEvent.ACTION_UP:
                        dateTv.setTextColor(getResources().getColor(R.color.white));
                        dateIv.setImageResource(R.drawable.icon_date);
                        break;
                }
                return true;
            }
        });

        Play_CheckBox=(CheckBox) findViewById(R.id.Play_CheckBox);
        // Checking with data removes any pending step before sending one immediately, so at most
        // one play loop is queued; checking with no data unchecks the box again, which re-enters
        // this listener with false and only removes messages.
        Play_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    if (mHandler.hasMessages(1000)) {
                        mHandler.removeMessages(1000);
                    }
                } else {
                    if (latLngList.size() > 0) {
                        if (mHandler.hasMessages(1000)) {
                            mHandler.removeMessages(1000);
                        }
                        mHandler.sendEmptyMessage(1000);
                    } else {
                        Play_CheckBox.setChecked(false);
                        Toast.makeText(context, getResources().getString(R.string.DevicesHistory_Tips_GetDataFailure), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        History_DeviceName=(MyTextViw) findViewById(R.id.History_DeviceName);
        History_Time=(MyTextViw) findViewById(R.id.History_Time);
        History_Soeed=(MyTextViw) findViewById(R.id.History_Soeed);
        History_Direction=(MyTextViw) findViewById(R.id.History_Direction);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Zoom is capped at 17 and the built-in zoom buttons are hidden before the camera starts
        // at zoom 17.
        mMap.setMaxZoomPreference(17f);
        mUiSettings = mMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mMap.moveCamera(CameraUpdateFactory.zoomTo(17));

        // markerClick
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    // The z-index holds the record index: i for point markers and the end marker,
                    // the play step index for the playback marker, and the default 0 for the start
                    // marker.
                    setView((int) marker.getZIndex());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LatLng latLng = new LatLng(Double.parseDouble(AllDeviceHistoryList.get((int) marker.getZIndex()).Lat), Double.parseDouble(AllDeviceHistoryList.get((int) marker.getZIndex()).Lng));
                moveToPoint(latLng);
                marker.showInfoWindow();
                // Returning false keeps the map's default click handling, so it also centres on
                // the marker and shows its info window.
                return false;
            }
        });
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                // The title bar toggles only when the full-screen preference is set; otherwise a
                // long press does nothing.
                if (SharedPreferencesUtils.getIsFullScreen(context)) {
                    if (Title_layout.getVisibility() == View.VISIBLE) {
                        Title_layout.setVisibility(View.GONE);
                    } else {
                        Title_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onConfirmClick(String dateStart, String dateEnd) {
        this.StartDate = dateStart;
        this.EndDate = dateEnd;
        // Old overlays and records are cleared before the new range loads. A map that is not
        // ready yet has nothing to clear.
        if (mMap != null) mMap.clear();
        AllDeviceHistoryList.clear();
        mIntPlayCount = 0; // the new track plays from its start
        debug("StartDate:" + StartDate);
        debug("EndDate:" + EndDate);
        // A new presenter is made for every confirmed range, and the cancel listener of the
        // loading dialog acts on this latest one.
        mTrajectoryPresenter = new TrajectoryPresenter(this, this, StartDate, EndDate);
        mTrajectoryPresenter.loading();
    }
    /**
     * Fills the four info views from the record at indext; an exception is printed and leaves any
     * views set before it with their new text.
     */
    private void setView(int indext) {
        try {
            History_DeviceName.setText(SharedPreferencesUtils.getDeviceName(context));
            History_Time.setText(new ToolsClass().getStringToCal(AllDeviceHistoryList.get(indext).Time));
            // For example Speed "45" shows as the speed label, then 45, then the unit string.
            History_Soeed.setText(getResources().getString(R.string.DevicesHistory_PopuView_Speed) + AllDeviceHistoryList.get(indext).Speed + getResources().getString(R.string.DevicesHistory_PopuView_SpeedUnit));
            History_Direction.setText(getResources().getString(R.string.DevicesHistory_PopuView_Direction) + new ToolsClass().returnDirection(context, AllDeviceHistoryList.get(indext).Direct));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 移动到指定位置
     *
     * @param latLng
     */

    private void moveToPoint(LatLng latLng) {
        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void onConfirmClick(int speedType) {
        // Speed types 0 to 4 map to 1000, 800, 600, 400 and 200 ms; any other value keeps the
        // current delay.
        if (speedType == 0) {
            this.playStepDelay = 1000;
        } else if (speedType == 1) {
            this.playStepDelay = 800;
        } else if (speedType == 2) {
            this.playStepDelay = 600;
        } else if (speedType == 3) {
            this.playStepDelay = 400;
        } else if (speedType == 4) {
            this.playStepDelay = 200;
        }
        // Checking the box starts playback at the new delay, or shows the no-data toast if no
        // track is loaded.
        Play_CheckBox.setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unchecking stops the play loop before the activity leaves the foreground, and any open
        // dialog is dismissed.
        Play_CheckBox.setChecked(false);
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (mHistoryDialog.isShowing())
            mHistoryDialog.dismiss();
        if (mPlaySpeedDialog.isShowing())
            mPlaySpeedDialog.dismiss();

    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.DevicesHistory_Title);
    }

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void drawLine(List<HistoryListModel> datas) {

        // Both lists are emptied and rebuilt from datas, so earlier records never mix with the new
        // range.
        if (latLngList != null) latLngList.clear();
        if (AllDeviceHistoryList != null) AllDeviceHistoryList.clear();
        AllDeviceHistoryList.addAll(datas);
        latLngList = getLatLngList(datas);
        // An empty result shows the failure dialog and draws nothing.
        if (latLngList == null || (latLngList != null && latLngList.size() <= 0)) {
            new CustomDialog(GoogleMapHistoryActivity.this, R.drawable.dialog_error,
                    R.string.DevicesHistory_Tips_GetDataFailure, R.style.no_bg_dialog).show();
            return;
        }

        if (latLngList != null && latLngList.size() > 0) {
            // The stored draw type picks the style: 0 draws a line, 1 draws point markers, 2 draws
            // both; any other value draws only the start and end markers.
            if (SharedPreferencesUtils.getDrawHistroyTrackType(this) == 0) {
                // 画线
                PolylineOptions polylineOptions = new PolylineOptions().addAll(latLngList)
                        .color(getResources().getColor(R.color.trajectory_color)).width(20);
                mMap.addPolyline(polylineOptions);
            } else if (SharedPreferencesUtils.getDrawHistroyTrackType(this) == 1) {
                for (int i = 0; i < latLngList.size(); i++) {
                    // 画点
                    if (i != 0 && i != latLngList.size() - 1) {
                        mMap.addMarker(new MarkerOptions().position(latLngList.get(i))
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                        getResources(), R.drawable.icon_draw_histroy_point)))).setZIndex(i);
                    }
                }
            } else if (SharedPreferencesUtils.getDrawHistroyTrackType(this) == 2) {
                for (int i = 0; i < latLngList.size(); i++) {
                    // 画点
                    if (i != 0 && i != latLngList.size() - 1) {
                        mMap.addMarker(new MarkerOptions().position(latLngList.get(i))
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                        getResources(), R.drawable.icon_draw_histroy_point)))).setZIndex(i);
                    }
                }
                // 画线
                PolylineOptions polylineOptions = new PolylineOptions().addAll(latLngList)
                        .color(getResources().getColor(R.color.trajectory_color)).width(20);
                mMap.addPolyline(polylineOptions);
            }
            // 画起点终点
            mMap.addMarker(new MarkerOptions().position(latLngList.get(0))
                    .title("起点")
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.start_point))));

            // With a single point only the start marker is drawn, since start and end would
            // coincide.
            if (latLngList.size() > 1) {
                mMap.addMarker(new MarkerOptions().position(latLngList.get(latLngList.size() - 1))
                        .title("终点")
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.end_point)))).setZIndex(latLngList.size() - 1);
            }
            // The camera jumps to the first point rather than fitting the whole track.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngList.get(0), 18.0f));
        }

    }

    @Override
    public void displayProgress() {
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }
    /**
     * Playback loop: each 1000 message draws one step and queues the next after playStepDelay.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Trace with 3 points: steps show indexes 1 and 2; the third message makes the
                    // count 3, which ends playback, removes the marker, unchecks the box, resets
                    // the count to 0 and shows the end dialog.
                    if (latLngList.size() > 0) {
                        mIntPlayCount++;
                        if (mIntPlayCount >= latLngList.size()) {
                            if (marker != null) {
                                marker.remove();
                            }
                            Play_CheckBox.setChecked(false);
                            mIntPlayCount = 0;
                            new CustomDialog(GoogleMapHistoryActivity.this, R.drawable.dialog_ok, R.string.DevicesHistory_PlayEnd, R.style.no_bg_dialog).show();
                            // This break leaves the switch without re-posting, so the loop stops
                            // here.
                            break;
                        }
                        setView(mIntPlayCount);
                        playHistoryTrace(mIntPlayCount);
                        // The loop keeps going only by re-posting itself after playStepDelay
                        // milliseconds, so removing pending 1000 messages is enough to pause it.
                        mHandler.sendEmptyMessageDelayed(1000, playStepDelay);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Replaces the playback marker with one at the given point and pans the camera to it; the
     * z-index is set to index so a tap on it shows the same record.
     */
    private void playHistoryTrace(int index) {
        LatLng replayGeoPoint = latLngList.get(index);
        if (marker != null) {
            marker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions()
                .position(replayGeoPoint)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.amap_through)));
        mMap.animateCamera(CameraUpdateFactory.newLatLng(replayGeoPoint));
        marker = mMap.addMarker(markerOptions);
        marker.setZIndex(index);
    }

    /**
     * Format datas to list.
     */
    private List<LatLng> getLatLngList(List<HistoryListModel> list) {
        List<LatLng> latLngList;
        if (list == null) return null;
        latLngList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            double lat = Double.parseDouble(list.get(i).Lat);
            double lng = Double.parseDouble(list.get(i).Lng);
            LatLng latLng = new LatLng(lat, lng);
            latLngList.add(latLng);
        }
        return latLngList;
    }

    /**
     * Logs at info level under TAG when isDebug is true.
     */
    private void debug(String message) {
        if (isDebug)
            Log.i(TAG, message);
    }
}
