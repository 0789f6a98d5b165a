/*
 * Shows the selected device's alarm messages as a paged pull-to-refresh list and reloads it from
 * page 1 on each resume. onCreate registers a broadcast receiver whose actions can reload the list
 * or show and hide the adapter's delete icons. Each load runs AsyncExcdeptionListWhitoutCode,
 * which fills the shared request model from preferences and calls the DAL in the background.
 * onPostExecute then replaces or extends excdeptionListModelList and switches between the list and
 * an empty-state panel. The request model's Page field is shared by update, the pull listener and
 * the task, and it decides whether a result replaces or extends the list.
 */
package com.QualeRo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SybeLia.ExcdeptionListAdapter;
import com.EvvoNix.ExcdeptionListWhitoutCodeDAL;
import com.QuavaTia.ExcdeptionListModel;
import com.QuavaTia.ExcdeptionListWhitoutCodeModel;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evverix.ecar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class AlarmMessageFragment extends Fragment {


    /**
     * Set in initView, so it is null until onViewCreated has run.
     */
    private PullToRefreshListView mPullRefreshListView;
    private Map<Integer, Boolean> mList;
    private boolean IsFirst = true;
    private DeviceAlarmBR mDeviceAlarmBR;
    private Dialog progressDialog;
    private boolean isDebug = true;
    private String TAG = "AlarmMessageFragment";
    private Context context;
    private ExcdeptionListAdapter excdeptionListAdapter;
    private List<ExcdeptionListModel> excdeptionListModelList;
    private ExcdeptionListWhitoutCodeModel excdeptionListWhitoutCodeModel;
    private ExcdeptionListWhitoutCodeDAL excdeptionListWhitoutCodeDAL;
    /**
     * Always points at the most recently started load, so each cancel call hits the newest task.
     */
    private AsyncExcdeptionListWhitoutCode asyncExcdeptionListWhitoutCode;
    private LinearLayout contentEmptyLlyt;
    private TextView contentTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        mList = new HashMap<Integer, Boolean>();
        excdeptionListModelList = new ArrayList<>();
        excdeptionListWhitoutCodeModel = new ExcdeptionListWhitoutCodeModel();
        excdeptionListWhitoutCodeDAL = new ExcdeptionListWhitoutCodeDAL();
        // Creating a task here means the cancel calls in onDestroy and onRefresh have an object
        // even before the first load runs.
        asyncExcdeptionListWhitoutCode = new AsyncExcdeptionListWhitoutCode();

        IntentFilter intentFiltert = new IntentFilter();
        intentFiltert.addAction("cn.evverix.zhichexing.intent.action.device_alarm_message");
        intentFiltert.addAction("cn.evverix.zhichexing.intent.action.delete_device_alarm_message");
        intentFiltert.addAction("cn.evverix.zhichexing.intent.action.hide_delete");
        this.mDeviceAlarmBR = new DeviceAlarmBR();
        // The receiver is registered on the activity here and unregistered in onDestroy, so it
        // stays active for the whole fragment lifetime, not just while the view exists.
        getActivity().registerReceiver(this.mDeviceAlarmBR, intentFiltert);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInceState) {
        debug(" AlarmMessageFragment onCreateView");
        return inflater.inflate(R.layout.fragment_alarm_message, null);
    }

    /**
     * Depends on progressDialog and contentEmptyLlyt from initView. The reload starts again from
     * page 1, which replaces the list.
     */
    public void update() {
        debug(" AlarmMessageFragment update");
        excdeptionListWhitoutCodeModel.Page = 1;
        contentEmptyLlyt.setVisibility(View.GONE);
        // A new task is made each time because an AsyncTask instance can be executed only once.
        asyncExcdeptionListWhitoutCode = new AsyncExcdeptionListWhitoutCode();
        // Each call builds a fresh cached thread pool, so the load runs on its own thread rather
        // than queueing on AsyncTask's default serial executor.
        asyncExcdeptionListWhitoutCode.executeOnExecutor(Executors.newCachedThreadPool());
        // The dialog is dismissed at the end of onPostExecute. Cancelling it through the back key
        // cancels the load.
        progressDialog.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load still running is ended, so its result never reaches the detached fragment.
        if (asyncExcdeptionListWhitoutCode != null) {
            asyncExcdeptionListWhitoutCode.cancel(true);
        }
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(this.mDeviceAlarmBR);
    }

    private void initView(View view) {
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancelled AsyncTask skips onPostExecute, so the list and page number stay as
                // they were.
                if (asyncExcdeptionListWhitoutCode != null) {
                    asyncExcdeptionListWhitoutCode.cancel(true);
                }
            }
        });
        this.contentEmptyLlyt = (LinearLayout) view.findViewById(R.id.content_empty_llyt);
        contentTv = (TextView) view.findViewById(R.id.content_empty_tv);
        this.mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.newpull_refresh_list);

        // Flips the widget's current scrolling-while-refreshing setting to its opposite.
        this.mPullRefreshListView.setScrollingWhileRefreshingEnabled(!this.mPullRefreshListView.isScrollingWhileRefreshingEnabled());
        // BOTH enables pulling at the top and at the bottom, which drives the first-page and
        // next-page branches below.
        this.mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter gets the same list instance that onPostExecute clears and fills, so
        // notifyDataSetChanged is enough to show new rows.
        excdeptionListAdapter = new ExcdeptionListAdapter(context, excdeptionListModelList);
        mPullRefreshListView.setAdapter(excdeptionListAdapter);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the current date and time in abbreviated form in the pull
                // header.
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                try {
                    // Stops a load still in flight so that two results do not both change the
                    // list. Any exception from cancel is ignored.
                    asyncExcdeptionListWhitoutCode.cancel(true);
                } catch (Exception e) {
                }
                // Pull from top reloads the first page; pull from bottom loads the next page
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    excdeptionListWhitoutCodeModel.Page = 1;
                } else {
                    // Page is increased before the request; onPostExecute rolls it back if the
                    // request fails.
                    excdeptionListWhitoutCodeModel.Page++;
                }
                asyncExcdeptionListWhitoutCode = new AsyncExcdeptionListWhitoutCode();
                asyncExcdeptionListWhitoutCode.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void debug(String string) {
        if (isDebug) {
            Log.i(TAG, string);
        }
    }


    class AsyncExcdeptionListWhitoutCode extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... integers) {
            try {
                // A short 300 ms delay before the request. cancel(true) interrupts this sleep, the
                // exception is swallowed, and the request still runs, but its result then goes to
                // onCancelled instead of onPostExecute.
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            debug("excdeptionListWhitoutCodeModel:" + excdeptionListWhitoutCodeModel);
            // The device number and the exclude value are read from preferences on every run, so a
            // change of device takes effect on the next load. OrgId is cleared each time.
            excdeptionListWhitoutCodeModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(context);
            excdeptionListWhitoutCodeModel.OrgId = null;
            excdeptionListWhitoutCodeModel.Exclude = SharedPreferencesUtils.getExclude(context);
            // onPostExecute reads the state and the result list from this same field, so it must
            // be assigned before the request.
            excdeptionListWhitoutCodeDAL = new ExcdeptionListWhitoutCodeDAL();
            return excdeptionListWhitoutCodeDAL.ExcdeptionListWhitoutCode(excdeptionListWhitoutCodeModel);
        }

        @Override
        protected void onPostExecute(String s) {
            // The DAL returns the string "NetworkError" when the request fails. Any other string
            // is treated as a server reply whose state is checked next.
            if (!s.equals("NetworkError")) {
                // Only states State_0 and State_100 add rows. Any other state adds nothing and
                // falls through to the empty check with the current list.
                if (excdeptionListWhitoutCodeDAL.returnState() == Constant.State_0 || excdeptionListWhitoutCodeDAL.returnState() == Constant.State_100) {
                    IsFirst = false;
                    // Page 1 clears the list before appending, so a top pull or update replaces
                    // it. Example: page 1 returns 10 rows, giving 10; a bottom pull for page 2
                    // returning 10 more gives 20.
                    if (excdeptionListWhitoutCodeModel.Page == 1) {
                        excdeptionListModelList.clear();
                    }
                    excdeptionListModelList.addAll(excdeptionListWhitoutCodeDAL.returnExcdeptionListWhitoutCodeReturnModel(context).Result.data);
                }
                // The panel decides only on the list size, so an error state on a later page keeps
                // the rows already shown.
                if (excdeptionListModelList.size() > 0) {
                    contentEmptyLlyt.setVisibility(View.GONE);
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    excdeptionListAdapter.notifyDataSetChanged();
                } else {
                    contentEmptyLlyt.setVisibility(View.VISIBLE);
                    // An empty device number shows the no-device text. Otherwise the device is set
                    // but has no alarms.
                    if (SharedPreferencesUtils.getDeviceNumber(context).length() < 1) {
                        contentTv.setText(getString(R.string.no_device_selected));
                    } else {
                        contentTv.setText(getString(R.string.device_no_alarm_message));
                    }
                    mPullRefreshListView.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
                // The page that failed is asked for again by the next pull from the end.
                if (excdeptionListWhitoutCodeModel.Page > 1) {
                    excdeptionListWhitoutCodeModel.Page--;
                }
            }

            // Runs for both success and network error so the pull indicator always stops.
            // Exceptions from the widget are ignored.
            try {
                mPullRefreshListView.onRefreshComplete();
            } catch (Exception ex) {
            }
            // Closes the loading dialog shown by update. For pull loads it was never shown.
            progressDialog.dismiss();
        }
    }


    public class DeviceAlarmBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The delete action shows the adapter's delete icons. hide_delete hides them only
            // while they are shown.
            if (action.equals("cn.evverix.zhichexing.intent.action.device_alarm_message")) {
                // A new-alarm broadcast reloads from page 1, replacing the list.
                update();
            } else if (action.equals("cn.evverix.zhichexing.intent.action.delete_device_alarm_message")) {
                excdeptionListAdapter.showIcon(true);
            } else if (action.equals("cn.evverix.zhichexing.intent.action.hide_delete")) {
                if (excdeptionListAdapter != null) {
                    if (excdeptionListAdapter.getIsShow()) {
                        excdeptionListAdapter.showIcon(false);
                    }
                }
            }
        }
    }

}
