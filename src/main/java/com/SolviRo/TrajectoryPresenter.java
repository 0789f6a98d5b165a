/*
 * Loads a device's track between two times, page by page. Each page starts at the MaxDateTime
 * returned by the previous reply. Points from every page build up in mAllDeviceHistoryList and are
 * drawn once, when a reply has no MaxDateTime. loading() starts a run and resets the lists and the
 * IsFirst flag. One historyModel is reused across pages, and cancel() stops the page now in
 * flight.
 */
package com.SolviRo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.EvvoNix.HistoryDAL;
import com.QuavaTia.HistoryListModel;
import com.QuavaTia.HistoryModel;
import com.QuavaTia.ReturnHistoryListModel;
import com.NorroRen.ITrajectory;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class TrajectoryPresenter implements ITrajectoryPresenter {

    private boolean isDebug = true;//是否输出调试信息：true:输出；false：屏蔽输出
    private String TAG = "TrajectoryPresenter";//Log标记

    private Context mContext;//上下文-当前类被实例化是调用该类的上下文
    private ITrajectory mITrajectory;//接口-显示控制UI的方法
    private Handler handler;

    private HistoryDAL historyDAL;//历史轨迹获取数据接口
    private HistoryModel historyModel;//历史轨迹传值对象
    private List<HistoryListModel> mHistoryList;//当前一次查询返回的历史轨迹点列表
    /**
     * Grows across all pages of one run and is cleared only by loading().
     */
    private List<HistoryListModel> mAllDeviceHistoryList;//累计的全部历史轨迹点列表
    private AsyncHistoryDAL mAsyncHistoryDAL;//异步后台执行获取历史轨迹点
    private String endTime;//查询结束时间
    private String startTime;//查询起始时间
    private Boolean ShowLBSCheck = true;
    /**
     * Set once in the constructor from the stored preference, then sent as WithBS with every page.
     */
    private Boolean IsShowLBS = false;

    public TrajectoryPresenter(Context context, ITrajectory iTrajectory,
                               String startTime, String endTime) {
        this.mContext = context;
        this.mITrajectory = iTrajectory;
        this.handler = new Handler(Looper.getMainLooper());

        this.historyModel = new HistoryModel();
        if (SharedPreferencesUtils.getShowLBSCheck(mContext)) {
            IsShowLBS = true;
        } else {
            IsShowLBS = false;
        }
        // The device number is fixed at construction, so every later run queries the same device.
        this.historyModel.DeviceNumber = SharedPreferencesUtils
                .getDeviceNumber(context);
        this.mHistoryList = new ArrayList<HistoryListModel>();
        this.mAllDeviceHistoryList = new ArrayList<HistoryListModel>();
        this.startTime = startTime;
        // endTime stays the same for every page. startTime is used only for the first page, and
        // later pages start from the previous MaxDateTime.
        this.endTime = endTime;
    }

    /**
     * Starts a fresh load. Both lists are emptied so that points from a previous run are not drawn
     * again, and the first page is flagged as the first once more.
     */
    @Override
    public void loading() {
        mITrajectory.displayProgress();

        if (mAllDeviceHistoryList != null) {
            mAllDeviceHistoryList.clear();
        }

        if (mHistoryList != null) {
            mHistoryList.clear();
        }
        historyModel.IsFirst = true;
        queryPoints(startTime);
    }

    @Override
    public void cancel() {
        // A cancelled task skips onPostExecute, so no further page is requested and nothing is
        // drawn.
        if(mAsyncHistoryDAL != null){
            mAsyncHistoryDAL.cancel(true);
        }
    }

    /**
     * The start time comes as a task parameter because it differs per page, while the other query
     * fields sit in historyModel.
     */
    private void queryPoints(String startTime) {
        mAsyncHistoryDAL = new AsyncHistoryDAL();
        mAsyncHistoryDAL.executeOnExecutor(
                Executors.newCachedThreadPool(), startTime);

    }

    class AsyncHistoryDAL extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // A new DAL per page; onPostExecute reads the parsed reply from this same field.
            historyDAL = new HistoryDAL();
            historyModel.StartTime = params[0];
            historyModel.EndTime = endTime;
            historyModel.WithBS = IsShowLBS;
            debug("historyModel:"+historyModel);
            return historyDAL.History(historyModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // A network error stops the run: the progress is hidden and points already gathered
            // are not drawn.
            if ("NetworkError".equals(result)) {
                Toast.makeText(mContext, R.string.app_NetworkError,
                        Toast.LENGTH_SHORT).show();
                mITrajectory.hideProgress();
            } else {
                ReturnHistoryListModel returnModel = new ReturnHistoryListModel();
                returnModel = historyDAL.returnReturnHistoryListModel(mContext);

                // A parse failure is only printed, and that page's points are skipped.
                try {
                    // Both State_0 and State_100 are accepted as replies whose Data may hold
                    // points.
                    if (returnModel.Status == Constant.State_0
                            || returnModel.Status == Constant.State_100) {
                        mHistoryList = returnModel.Result.Data;
                        Log.e("qob", "mHistoryList maxTime "
                                + returnModel.Result.MaxDateTime);
                        if (mHistoryList != null) {
                            mAllDeviceHistoryList.addAll(mHistoryList);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 还有后续数据时从 MaxDateTime 继续分页查询，否则绘制轨迹
                if (returnModel.Result.MaxDateTime != null) {
                    // Only the first page of a run goes out with IsFirst true.
                    historyModel.IsFirst = false;
                    queryPoints(returnModel.Result.MaxDateTime);
                    // The page's points were already copied into mAllDeviceHistoryList, so
                    // emptying this list loses nothing.
                    if (mHistoryList != null) mHistoryList.clear();
                } else {
                    mITrajectory.drawLine(mAllDeviceHistoryList);
                    mITrajectory.hideProgress();
                }
            }
        }
    }

    /**
     * Logs under TAG only while isDebug is true.
     */
    private void debug(String str) {
        if (isDebug) {
            Log.i(TAG, str);
        }
    }
}
