/*
 * Repeatedly fetches map data for the device number stored in preferences and serves the latest
 * result to bound clients through ITrackRefreshService. onBind and the client call
 * diyReflushDeviceInfo both post a message to mHandler. Each message re-reads the device number,
 * starts an AsyncDeviceListForMap request and schedules the next message after mIntTime. The reply
 * empties deviceList and, on success, adds the one returned model, which getDeviceListModel
 * exposes. Broadcasts announce a new result, a forced logout detected from the error message, and
 * the end of each attempt; onUnbind stops polling.
 */
package com.ZalbeLia;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.EvvoNix.DeviceListForMapDAL;
import com.QuavaTia.DeviceListForMapModel;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.galneRex.DeviceListModel;
import com.galneRex.ITrackRefreshService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 轨迹刷新服务
 */

public class TrackRefreshService extends Service{

    private void debug(String value) {
        if (mIsOpen) {
            Log.i(TAG,value);
        }
    }
    /**
     * Current request; it is cancelled before each new one starts and on unbind.
     */
    private AsyncDeviceListForMap asyncDeviceListForMap;
    private DeviceListForMapModel deviceListForMapModel;
    /**
     * Holds at most one model: cleared after each reply that is not "NetworkError" and refilled
     * only on success.
     */
    private List<DeviceListModel> deviceList;
    private DeviceListForMapDAL deviceListForMapDAL;

    private static final String TAG = "TrackRefreshService";
    private boolean mIsOpen = true;
    private final int TRACK_REFRESH_STATUS = 1001;//定义整型变量
    /**
     * Replaced in onCreate by the stored tracking refresh time before onBind can queue any poll.
     */
    private int mIntTime =5;//刷新时间 单位 毫秒

    @Override
    public boolean onUnbind(Intent intent) {
        debug("onUnbind"+": "+", ");
        if (mHandler.hasMessages(TRACK_REFRESH_STATUS)) {
            mHandler.removeMessages(TRACK_REFRESH_STATUS);
        }
        if (asyncDeviceListForMap != null) {
            asyncDeviceListForMap.cancel(true);//终止线程
        }
        // True makes a later bind go through onRebind, which calls onBind again and so restarts
        // polling.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        debug("onRebind"+": "+", ");

        // Called only for its side effect of posting a poll; the returned binder is discarded.
        onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mIntTime = SharedPreferencesUtils.getTrackingRefreshTime(this);//获取刷新时间
        debug("onCreate"+": "+", "+mIntTime);
        deviceListForMapModel = new DeviceListForMapModel();
        deviceListForMapDAL = new DeviceListForMapDAL();
        deviceList=new ArrayList<>();

        // The handler re-reads the preference before each poll, so a newly selected device is
        // polled.
        deviceListForMapModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(this);
    }

    @Override
    public void onDestroy() {
        debug("onDestroy"+": "+", ");

        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        debug("onBind");

        // Polling starts on every bind, including rebinds through onRebind. A start while a chain
        // runs replaces the chain's pending poll, so one chain runs.
        mHandler.sendEmptyMessage(TRACK_REFRESH_STATUS);//开启线程
        return iITrackRefreshService;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        debug("onStart"+": "+", ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Created on the main thread, so handleMessage, onBind's posted messages and onPostExecute all
     * run on that one thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRACK_REFRESH_STATUS:

                    // Cancelled even when the device check below fails, so a tick without a device
                    // number leaves no request running.
                    if (asyncDeviceListForMap != null) {
                        asyncDeviceListForMap.cancel(true);
                    }
                    String s = SharedPreferencesUtils.getDeviceNumber(TrackRefreshService.this);

                    // A device number of one character or less ends the chain: no request starts
                    // and no next message is queued. Polling then resumes only on another bind or
                    // a diyReflushDeviceInfo call.
                    if (s.length()>1){
                        Log.e(TAG, "handleMessage: "+ mIntTime);
                        deviceListForMapModel.DeviceNumber = s;
                        asyncDeviceListForMap = new AsyncDeviceListForMap();
                        asyncDeviceListForMap.executeOnExecutor(Executors.newCachedThreadPool());
                        removeMessages(TRACK_REFRESH_STATUS);//只保留一个轮询
                        // Queued right after the request starts, so mIntTime is measured from
                        // start to start.
                        sendEmptyMessageDelayed(TRACK_REFRESH_STATUS, mIntTime);
                    }else{
                        Log.e("qob", "SelectDeviceName is null");
                    }
                    break;
            }
        }
    };

    /**
     * Binder returned by onBind; its methods may run on a binder thread rather than the main
     * thread.
     */
    private  ITrackRefreshService.Stub iITrackRefreshService = new ITrackRefreshService.Stub() {

        @Override
        public List<DeviceListModel> getDeviceListModel() throws RemoteException {
            // Returns the live list that onPostExecute clears and refills on the main thread.
            return deviceList;
        }

        @Override
        public void diyReflushDeviceInfo() {
            Log.e("qob", "diy reflush device");
            // Forces an immediate poll; handleMessage then drops the queued delayed message, so
            // the regular cadence restarts from now.
            mHandler.sendEmptyMessage(TRACK_REFRESH_STATUS);//开启线程
        }
    };

    class AsyncDeviceListForMap extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // DeviceNumber was set on the main thread in handleMessage just before this task was
            // executed.
            debug("deviceListForMapModel:"+deviceListForMapModel);
            return deviceListForMapDAL.DeviceListForMap(deviceListForMapModel);
        }

        @Override
        protected void onPostExecute(String response) {
            if (!"NetworkError".equals(response)) {
                // Cleared before the state check, so any non-network reply, even an error state,
                // leaves clients an empty list, while "NetworkError" keeps the previous entry.
                deviceList.clear();
                if (deviceListForMapDAL.returnState() == Constant.State_0) {
                    deviceList.add(deviceListForMapDAL.returnDeviceListReturnModel().Result);
                    debug("deviceList:"+deviceList.size());
                    Intent intent = new Intent("cn.evverix.zhichexing.intent.action.track_deive");
                    sendBroadcast(intent);
                } else if (deviceListForMapDAL.returnState() == Constant.State_100) {
                    String tErrorMessage = deviceListForMapDAL.returnMessage();
                    Log.e("qob", "tErrorMessage " + tErrorMessage);
                    if (tErrorMessage != null) {
                        if (tErrorMessage.contains("您已被迫下线")) {
                            Intent intent = new Intent("cn.evverix.zhichexing.intent.action.force_exit");//您已被迫下线
                            sendBroadcast(intent);
                        }
                    }
                }
            }
            // Sent after every request that reaches onPostExecute, including "NetworkError" and
            // error states; a cancelled task sends nothing.
            Intent intent = new Intent("cn.evverix.zhichexing.intent.action.loading_finish");
            sendBroadcast(intent);
        }
    }
}
