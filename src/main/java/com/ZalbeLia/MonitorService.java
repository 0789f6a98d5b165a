/*
 * Polls the server for new vehicle alarms on a fixed interval while started, and posts a
 * status-bar notification when any arrive. onStartCommand kicks mHandler, and each message it
 * handles launches an AsyncTracking request and queues the next message mIntTime milliseconds
 * later. Each request carries setTrackingModel. Its LastTime is loaded from preferences in
 * onCreate, then replaced by the server's LastTime after each successful reply and saved back, so
 * the cursor survives restarts. Binding returns no binder, and unbinding or destroying the service
 * removes the queued message and cancels the running task.
 */
package com.ZalbeLia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.SylaLia.ExcdeptionListActivity;
import com.EvvoNix.TrackingDAL;
import com.QuavaTia.RefreshAlarmReturnModel;
import com.QuavaTia.SetTrackingModel;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.ResolveData;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

public class MonitorService  extends Service {
    private static final String  TAG = "MonitorService";
    private boolean mIsOpen = true;//是否输出调试信息

    private SetTrackingModel setTrackingModel;
    private TrackingDAL trackingDAL;
    private RefreshAlarmReturnModel refreshAlarmReturnModel;

    private final int MONITOR_REFRESH_STATUS = 1000;//定义整型变量

    /**
     * Poll interval in milliseconds; this default is overwritten in onCreate by the stored refresh
     * time before any poll is queued.
     */
    private int mIntTime = 10000;
    private boolean isFirst = true;
    /* stop接口时，对应的操作 */
    @Override
    public boolean onUnbind(Intent intent) {
        debug("onUnbind"+": "+", ");
        // Removing the pending message breaks the self-rescheduling chain in handleMessage.
        // cancel(true) interrupts a request in flight, and a cancelled AsyncTask skips
        // onPostExecute, so no notification follows.
        if (mHandler.hasMessages(MONITOR_REFRESH_STATUS)) {
            mHandler.removeMessages(MONITOR_REFRESH_STATUS);
        }
        if (asyncTracking != null) {
            asyncTracking.cancel(true);//终止线程
        }
        // Returning true asks the system to call onRebind on a later bind.
        return true;
    }

    /* start接口时对应的操作 */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        debug("onRebind"+": "+", ");
        // Polling is not restarted here; only onStartCommand queues the first message.
        onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Read once per service instance, so a changed refresh time takes effect only after the
        // service is created again.
        mIntTime = SharedPreferencesUtils.getMonitorRefreshTime(this);//获取刷新时间
        debug("onCreate"+": "+", "+mIntTime);
        setTrackingModel = new SetTrackingModel();
        // Seeds the cursor sent with every request from the value saved by the last successful
        // poll.
        setTrackingModel.LastTime = SharedPreferencesUtils.getAlarmMonitorLastTime(MonitorService.this);
        trackingDAL = new TrackingDAL();

        // Fetched once and reused by every postNotification call.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        debug("onDestroy"+": "+", ");
        // A started service is never unbound, so polling stops here as in onUnbind.
        mHandler.removeMessages(MONITOR_REFRESH_STATUS);
        if (asyncTracking != null) {
            asyncTracking.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent arg0) {
        debug("onBind"); //将返回值返回给调用者
        // With a null binder, binding clients receive no interface; the service only does work
        // once it is started.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        debug("onStart"+": "+", ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        debug("onStartCommand"+": "+", ");
        // Each start replaces the pending message with an immediate one. Every handled message
        // schedules its own successor, so one polling chain runs however often it is started.
        mHandler.removeMessages(MONITOR_REFRESH_STATUS);
        mHandler.sendEmptyMessage(MONITOR_REFRESH_STATUS);//开启线程
        return super.onStartCommand(intent, flags, startId);
    }

    private void debug(String value) {
        if (mIsOpen) {
            Log.e(TAG,value);
        }
    }

    /**
     * Created while the service is constructed on the main thread, so handleMessage runs on the
     * same thread as the lifecycle callbacks and onPostExecute.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MONITOR_REFRESH_STATUS:

                    // A request still running at the next tick is cancelled and its result
                    // dropped. For example, with mIntTime at 10000, a reply slower than 10 s is
                    // never applied, and a fresh request starts instead.
                    if (asyncTracking != null) {
                        asyncTracking.cancel(true);
                    }
                    asyncTracking = new AsyncTracking();
                    // Each tick creates a new cached thread pool for this one task.
                    asyncTracking.executeOnExecutor(Executors.newCachedThreadPool());
                    // Queued before the request finishes, so the interval runs from start to
                    // start, not from the end of the previous request.
                    sendEmptyMessageDelayed(MONITOR_REFRESH_STATUS, mIntTime);

                    break;
            }
        }
    };

    private AsyncTracking asyncTracking;

    class AsyncTracking extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Each request uses a new TrackingDAL, stored in the shared field that onPostExecute
            // then reads returnState from.
            trackingDAL = new TrackingDAL();
            return trackingDAL.Tracking(setTrackingModel);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(String response) {
            // The LastTime cursor moves only when all of these hold: the reply is not
            // "NetworkError", the state is Constant.State_0 and the parse yields a Result. Any
            // failure leaves the cursor unchanged, so the next poll sends the same LastTime.
            if (!"NetworkError".equals(response)) {
                debug("onPostExecute"+": "+", "+response);
                if (trackingDAL.returnState() == Constant.State_0) {
                    refreshAlarmReturnModel = new ResolveData().returnRefreshAlarmReturnModel(getApplicationContext(),response);//解析json数据
                    if (refreshAlarmReturnModel != null && refreshAlarmReturnModel.Result != null) {
                        debug("trackingReturnModel: "+refreshAlarmReturnModel.Result.Total);
                        setTrackingModel.LastTime = refreshAlarmReturnModel.Result.LastTime;
                        //保存最新的监控信息
                        SharedPreferencesUtils.saveAlarmMonitorLastTime(MonitorService.this, refreshAlarmReturnModel.Result.LastTime);
                        debug("setTrackingModel "+setTrackingModel.LastTime+" Total: "+refreshAlarmReturnModel.Result.Total);

                        // A Total of 0 still advances and saves the cursor, but posts nothing.
                        if (refreshAlarmReturnModel.Result.Total > 0) {
                            postNotification();
                        }
                    }
                }
            }
        }
    }

    private NotificationManager notificationManager;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void postNotification() {
        // Builds one notification with fixed texts that opens ExcdeptionListActivity when tapped.
        Notification.Builder builder = new Notification.Builder(this);
        Intent notificationIntent = new Intent(this, ExcdeptionListActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every post reuse one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle("瑞雪车管家");
        builder.setContentText("车辆报警信息");
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setTicker("新的报警信息");
        // setOngoing and FLAG_NO_CLEAR keep the notification from being swiped or cleared, so
        // tapping it, through setAutoCancel, is what removes it.
        builder.setOngoing(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // Id 0 is reused, so each new batch of alarms replaces the previous notification instead
        // of adding one, and plays the default sound again.
        notificationManager.notify(0, notification);
    }

}
