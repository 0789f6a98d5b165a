/*
 * Shows a device's recorded track for a chosen time range on an AMap map and can replay it point
 * by point. Opening the screen pops the date dialog, and confirming a range builds a
 * TrajectoryPresenter that loads the records and calls back into drawLine. drawLine keeps the
 * records and their coordinates in two lists that share indexes, which marker clicks and playback
 * both rely on. Playback is a chain of delayed Handler messages started and stopped through
 * Play_CheckBox, with the speed dialog setting the delay. The TraceListener callbacks only update
 * overlays registered in mOverlayList under their line ID.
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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceOverlay;
import com.evverix.ecar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 设备历史
 * 
 */
public class HistoryActivity extends BaseActivity implements TraceListener,
		ITrajectory, HistoryDialog.AddDateDialogOnClick, PlaySpeedDialog.PlaySpeedDialogOnClick {
	private TextureMapView mMapView;
	private AMap mAMap;
	private Context context;
	private TextView speedTv, dateTv;
	private ImageView speedIv, dateIv;
	private PlaySpeedDialog mPlaySpeedDialog;
	private HistoryDialog mHistoryDialog;
	private Dialog progressDialog;
	private MyTextViw History_Time, History_DeviceName, History_Soeed,
			History_Direction;
	/**
	 * The one moving playback marker; each step destroys it and adds a new one.
	 */
	private Marker marker;
	private boolean isDebug = true;
	private String TAG = HistoryActivity.class.getSimpleName();
	private FrameLayout speedFllyt, dateFllyt;
	private CheckBox Play_CheckBox;
	/**
	 * Delay between playback steps; the default equals speed option 2.
	 */
	private int playStepDelay = 600;// 毫秒
	private TrajectoryPresenter mTrajectoryPresenter;// 设备历史轨迹
	/**
	 * Range sent to the presenter, filled with getStringToUTC results; stays empty if that
	 * conversion throws in onCreate.
	 */
	private String StartDate = "", EndDate = "";// 设备历史轨迹
	/**
	 * Trace overlays keyed by line ID; the TraceListener callbacks touch an overlay only when its
	 * ID is present.
	 */
	private ConcurrentMap<Integer, TraceOverlay> mOverlayList = new ConcurrentHashMap<Integer, TraceOverlay>();
	/**
	 * Coordinates of AllDeviceHistoryList in the same order, so index i in one matches index i in
	 * the other.
	 */
	private List<LatLng> latLngList;
	private List<HistoryListModel> AllDeviceHistoryList;// 设备历史数据
	/**
	 * Index of the last point shown by playback; the handler increments it before drawing, and it
	 * is kept across pauses.
	 */
	private int mIntPlayCount = 0; // 播放起始位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.history_view);
		super.onCreate(savedInstanceState);
		AppManager am = AppManager.getAppManager();
		am.addActivity(this);
		mPlaySpeedDialog = new PlaySpeedDialog(this, R.style.dialog);
		mHistoryDialog = new HistoryDialog(this, R.style.dialog);
		mPlaySpeedDialog.setOnClick(this);
		mHistoryDialog.setOnClick(this);
		context = this;
		latLngList = new ArrayList<LatLng>();
		AllDeviceHistoryList = new ArrayList<HistoryListModel>();
		// 获取设备历史的开始和截至时间
		try {
			// Default range is today from 00:00 to 23:59, local date formatted then passed through
			// getStringToUTC.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());
			StartDate = new ToolsClass().getStringToUTC(sDateFormat
					.format(curDate) + " 00:00");
			EndDate = new ToolsClass().getStringToUTC(sDateFormat
					.format(curDate) + " 23:59");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The views, map and listeners must exist before the date dialog is shown, because
		// confirming it uses mAMap and progressDialog.
		getView(savedInstanceState);

		if (!mHistoryDialog.isShowing()) {
			mHistoryDialog.show();
		}
	}

	@SuppressWarnings("static-access")
	private void getView(Bundle savedInstanceState) {
		// Cancelling the loading dialog, by back press, since it is cancelable, stops the running
		// presenter load if one exists.
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mTrajectoryPresenter != null) {
					mTrajectoryPresenter.cancel();
				}
			}
		});
		speedIv = (ImageView) findViewById(R.id.speed_iv);
		speedTv = (TextView) findViewById(R.id.speed_tv);
		speedFllyt = (FrameLayout) findViewById(R.id.speed_fllyt);
		speedFllyt.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// 按下效果
				case MotionEvent.ACTION_DOWN:
					speedTv.setTextColor(getResources().getColor(
							R.color.text_pressed_color));
					speedIv.setImageResource(R.drawable.icon_speed_pressed);
					// Opening the speed dialog unchecks the play box, which pauses playback;
					// confirming a speed checks it again and resumes.
					if (!mPlaySpeedDialog.isShowing()) {
						mPlaySpeedDialog.show();
						// Play_CheckBox is assigned further down in this method, before any touch
						// can arrive.
						Play_CheckBox.setChecked(false); // 停止播放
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

		dateIv = (ImageView) findViewById(R.id.date_iv);
		dateTv = (TextView) findViewById(R.id.date_tv);
		dateFllyt = (FrameLayout) findViewById(R.id.date_fllyt);
		dateFllyt.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// 按下效果
				case MotionEvent.ACTION_DOWN:
					dateTv.setTextColor(getResources().getColor(
							R.color.text_pressed_color));
					dateIv.setImageResource(R.drawable.icon_date_pressed);
					Play_CheckBox.setChecked(false);
					// The date dialog opens only when the stored device number is longer than one
					// character; otherwise a toast is shown.
					if (SharedPreferencesUtils.getDeviceNumber(context).length() > 1) {
						if (!mHistoryDialog.isShowing()) {
							mHistoryDialog.show();
						}
					} else {
						Toast.makeText(HistoryActivity.this, getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
					}
					break;
				case MotionEvent.ACTION_UP:
					dateTv.setTextColor(getResources().getColor(R.color.white));
					dateIv.setImageResource(R.drawable.icon_date);
					break;
				}
				return true;
			}
		});

		Play_CheckBox = (CheckBox) findViewById(R.id.Play_CheckBox);
		Play_CheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking only drops the pending step, so mIntPlayCount is kept for
						// resuming.
						if (!isChecked) {
							if (mHandler.hasMessages(1000)) {
								mHandler.removeMessages(1000);
							}
						} else {
							if (latLngList.size() > 0) {
								// Pending steps are removed before sending so that only one chain
								// of 1000 messages ever runs.
								if (mHandler.hasMessages(1000)) {
									mHandler.removeMessages(1000);
								}
								mHandler.sendEmptyMessage(1000);
							} else {
								// With no points the box is reverted; this re-enters the listener
								// with isChecked false, which only removes messages.
								Play_CheckBox.setChecked(false);
								Toast.makeText(
										context,
										getResources()
												.getString(
														R.string.DevicesHistory_Tips_GetDataFailure),
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				});
		mMapView = (TextureMapView) findViewById(R.id.bmapView);
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		// 隐藏地图内部的第三个子视图
		((ViewGroup) mMapView.getChildAt(0)).getChildAt(2).setVisibility(
				View.GONE);
		// 隐藏缩放按钮
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		mAMap.setMaxZoomLevel(17);
		// 地图初始缩放比例
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(17)); // 地图缩放到指定级别
		History_DeviceName = (MyTextViw) findViewById(R.id.History_DeviceName);// 设备名称
		History_Time = (MyTextViw) findViewById(R.id.History_Time);// 设备上传的时间点
		History_Soeed = (MyTextViw) findViewById(R.id.History_Soeed);// 设备上传的移动速度
		History_Direction = (MyTextViw) findViewById(R.id.History_Direction);// 设备方向
		mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				try {
					// A marker's z-index is the index of its record in AllDeviceHistoryList, set
					// in drawLine and playHistoryTrace.
					setView((int) marker.getZIndex());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unlike setView, this lookup is not inside the try, so it needs a valid index.
				LatLng latLng = new LatLng(Double
						.parseDouble(AllDeviceHistoryList.get(
								(int) marker.getZIndex()).Lat), Double
						.parseDouble(AllDeviceHistoryList.get(
								(int) marker.getZIndex()).Lng));
				moveToPoint(latLng);
				marker.showInfoWindow();
				// Returning false lets the map also run its default marker-click handling.
				return false;
			}
		});
		// 设置长按地图事件
		mAMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng l) {
				// Long press toggles the inherited title bar, but only when the full-screen
				// setting is on.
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

	/**
	 * 选择查询时间段
	 */
	@Override
	public void onConfirmClick(String sd, String ed) {
		StartDate = sd;
		EndDate = ed;
		// Clears all old polylines and markers before the new range is loaded; drawLine later
		// replaces latLngList.
		mAMap.clear();
		AllDeviceHistoryList.clear();
		mIntPlayCount = 0; // the new track plays from its start
		debug("StartDate:" + StartDate);
		debug("EndDate:" + EndDate);
		// A fresh loading dialog with the same cancel behaviour as the one from getView.
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mTrajectoryPresenter != null) {
					mTrajectoryPresenter.cancel();
				}
			}
		});
		mTrajectoryPresenter = new TrajectoryPresenter(this, this, StartDate,
				EndDate);
		// The presenter reports back through displayProgress, hideProgress and drawLine.
		mTrajectoryPresenter.loading();
	}

	/**
	 * Fills the info labels from record indext; any failure, such as an index out of range, is
	 * printed and the labels keep their old text.
	 */
	private void setView(int indext) {
		try {
			History_DeviceName
					.setText(AllDeviceHistoryList.get(indext).DeviceName);
			History_Time.setText(AllDeviceHistoryList.get(indext).LocationTime);
			History_Soeed.setText(getResources().getString(
					R.string.DevicesHistory_PopuView_Speed)
					+ AllDeviceHistoryList.get(indext).Speed
					+ getResources().getString(
							R.string.DevicesHistory_PopuView_SpeedUnit));
			History_Direction.setText(getResources().getString(
					R.string.DevicesHistory_PopuView_Direction)
					+ new ToolsClass().returnDirection(context,
							AllDeviceHistoryList.get(indext).Direct));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void moveToPoint(LatLng l) {
		mAMap.animateCamera(CameraUpdateFactory.changeLatLng(l));
	}

	/**
	 * 播放速度
	 */
	@Override
	public void onConfirmClick(int position) {
		// Maps the chosen option to a step delay: positions 0 to 4 give 1000, 800, 600, 400 and
		// 200 ms. Any other position keeps the current delay.
		if (position == 0) {
			playStepDelay = 1000;
		} else if (position == 1) {
			playStepDelay = 800;
		} else if (position == 2) {
			playStepDelay = 600;
		} else if (position == 3) {
			playStepDelay = 400;
		} else if (position == 4) {
			playStepDelay = 200;
		}
		// CompoundButton notifies its listener only on a real state change; because opening the
		// speed dialog unchecked the box, this check restarts playback from mIntPlayCount at the
		// new delay.
		Play_CheckBox.setChecked(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		// 停止播放
		Play_CheckBox.setChecked(false);
		// Open dialogs are dismissed so none stays attached to a paused activity window.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		if (mHistoryDialog.isShowing()) {
			mHistoryDialog.dismiss();
		}
		if (mPlaySpeedDialog.isShowing()) {
			mPlaySpeedDialog.dismiss();
		}
	}

	@Override
	protected String getActivityTitle() {
		return getResources().getString(R.string.DevicesHistory_Title);
	}

	@Override
	protected void onClickForRightIv() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		AppManager am = AppManager.getAppManager();
		// Removes this activity from the AppManager list it joined in onCreate.
		am.finishActivity(this);
	}

	@Override
	public void onRequestFailed(int lineID, String errorInfo) {
		Toast.makeText(getApplicationContext(), errorInfo, Toast.LENGTH_SHORT)
				.show();
		if (mOverlayList.containsKey(lineID)) {
			TraceOverlay to = mOverlayList.get(lineID);
			to.setTraceStatus(TraceOverlay.TRACE_STATUS_FAILURE);
		}
	}

	@Override
	public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
		// A null segment list is ignored; otherwise the points are appended to the overlay for
		// that line.
		if (segments == null) {
			return;
		}
		if (mOverlayList.containsKey(lineID)) {
			TraceOverlay to = mOverlayList.get(lineID);
			to.setTraceStatus(TraceOverlay.TRACE_STATUS_PROCESSING);
			to.add(segments);
		}
	}

	@Override
	public void onFinished(int lineID, List<LatLng> linepoints, int distance,
			int watingtime) {

		Toast.makeText(getApplicationContext(), "onFinished", Toast.LENGTH_SHORT)
				.show();

		if (mOverlayList.containsKey(lineID)) {
			TraceOverlay to = mOverlayList.get(lineID);

			to.setTraceStatus(TraceOverlay.TRACE_STATUS_FINISH);
			to.setDistance(distance);
			to.setWaitTime(watingtime);
		}
	}

	/**
	 * 绘制设备历史轨迹
	 */
	@Override
	public void drawLine(final List<HistoryListModel> datas) {
		// Both parallel lists are reset before the new records are copied, keeping their indexes
		// aligned.
		if (latLngList != null) {
			latLngList.clear();
		}
		if (AllDeviceHistoryList != null) {
			AllDeviceHistoryList.clear();
		}
		AllDeviceHistoryList.addAll(datas);
		latLngList = getLatLngList(datas);
		Log.e("qob","datas count "+datas.size()+" latLngList "+latLngList.size());
		if (latLngList != null && latLngList.size() > 0) {
			if (latLngList != null && latLngList.size() > 0) {
				// Draw type 0 draws only the polyline, 1 only the point markers, and 2 both; any
				// other value draws neither.
				if(SharedPreferencesUtils.getDrawHistroyTrackType(this)==0){
					PolylineOptions polylineOptions = new PolylineOptions()
					.addAll(latLngList)
					.color(getResources().getColor(R.color.trajectory_color)).width(20); // 设置多段线的宽度,单位是像素
					mAMap.addPolyline(polylineOptions);
				}else if(SharedPreferencesUtils.getDrawHistroyTrackType(this)==1){
					for (int i = 0; i < latLngList.size(); i++) {
						// Interior points only; the first and last get start and end markers
						// below. Each marker's z-index is its index, so a tap shows that record.
						if (i != 0 && i != latLngList.size()-1) {
							mAMap.addMarker(new MarkerOptions()
							.position(latLngList.get(i))
							.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_draw_histroy_point)))).setZIndex(i);
				}
			}
				}else if(SharedPreferencesUtils.getDrawHistroyTrackType(this)==2){
					for (int i = 0; i < latLngList.size(); i++) {
						if (i != 0 && i != latLngList.size()-1) {
							mAMap.addMarker(new MarkerOptions()
							.position(latLngList.get(i))
							.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_draw_histroy_point)))).setZIndex(i);
				}
				}
					PolylineOptions polylineOptions = new PolylineOptions()
					.addAll(latLngList)
					.color(getResources().getColor(R.color.trajectory_color)).width(20); // 设置多段线的宽度,单位是像素
					mAMap.addPolyline(polylineOptions);
				}
				// The start marker gets no setZIndex call here, unlike the other markers.
				mAMap.addMarker(new MarkerOptions()
						.position(latLngList.get(0))
						.title("起点")
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.start_point))));
				// With a single point only the start marker is drawn, so no end marker sits on top
				// of it.
				if (latLngList.size() > 1) {
					mAMap.addMarker(new MarkerOptions()
							.position(latLngList.get(latLngList.size() - 1))
							.title("终点")
							.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.end_point)))).setZIndex(latLngList.size() - 1);
				}
				// Centers on the first point at zoom 18, while getView set the map's maximum zoom
				// to 17.
				mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngList.get(0), 18));// 切换高德地图中心点到轨迹起点。
			}
		} else {
			Log.e("qob","no Data datas count "+datas.size()+" latLngList "+latLngList.size());
			// An empty result shows the load-failure dialog instead of drawing.
			CustomDialog mCustomDialog = new CustomDialog(this, R.drawable.dialog_error, R.string.DevicesHistory_Tips_GetDataFailure, R.style.no_bg_dialog);
			mCustomDialog.show();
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

	// 完成播放后，会有一个提示框提示播放完成。
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// Example with 3 points starting from 0: the steps show indexes 1 and 2, then the
				// count reaches 3, so playback stops, resets to 0 and shows the done dialog. Index
				// 0 is covered by the start marker, not the moving one.
				if (latLngList.size() > 0) {
					mIntPlayCount++;
					if (mIntPlayCount >= latLngList.size()) {
						if (marker != null) {
							marker.destroy();
						}
						Play_CheckBox.setChecked(false);
						mIntPlayCount = 0;
						CustomDialog mCustomDialog;
						mCustomDialog = new CustomDialog(HistoryActivity.this,
								R.drawable.dialog_ok,
								R.string.DevicesHistory_PlayEnd,
								R.style.no_bg_dialog);
						mCustomDialog.show();
						// Returning here skips the reschedule below, ending the chain.
						return;
					}
					setView(mIntPlayCount);
					playHistoryTrace(mIntPlayCount);
					// Each step schedules the next one after playStepDelay milliseconds.
					// Unchecking the box removes this pending message, which pauses playback but
					// keeps mIntPlayCount, so checking again resumes from that point.
					mHandler.sendEmptyMessageDelayed(1000, playStepDelay);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Moves the camera to point Index and draws the moving marker there; its z-index lets a tap on
	 * it show that record.
	 */
	private void playHistoryTrace(int Index) {
		LatLng replayGeoPoint = latLngList.get(Index);

		if (marker != null) {
			marker.destroy();
		}
		MarkerOptions markerOptions = new MarkerOptions().position(replayGeoPoint).icon(
				BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.amap_through)));

		mAMap.animateCamera(CameraUpdateFactory.changeLatLng(replayGeoPoint));
		marker = mAMap.addMarker(markerOptions);
		marker.setZIndex(Index);

	}

	private void debug(String msg) {
		if (isDebug)
			Log.i(TAG, msg);
	}

	/**
	 * 获取设备历史轨迹坐标串
	 */
	private List<LatLng> getLatLngList(List<HistoryListModel> list) {
		// The local list shadows the field; a null input gives null, not an empty list.
		List<LatLng> latLngList = null;
		if (list == null) {
			return latLngList;
		} else {
			latLngList = new ArrayList<LatLng>();
			for (int i = 0; i < list.size(); i++) {
				// Lat and Lng are parsed as decimal strings; a malformed value throws
				// NumberFormatException, which is not caught here.
				double latitude = Double.parseDouble(list.get(i).Lat);
				double longitude = Double.parseDouble(list.get(i).Lng);
				LatLng latLng = new LatLng(latitude, longitude);
				latLngList.add(latLng);
			}
		}
		return latLngList;
	}
}
