/*
 * Shows the account's offline devices in a pull-to-refresh expandable list, loaded one page at a
 * time by a network request. Each load runs in a new AsyncDeviceListForGroup. Its background step
 * passes the shared request model to a DAL. update(), the search box and both pull directions
 * change that model's page and Key fields before each start. onPostExecute keeps only devices with
 * Status 2, merges them into one group, shows or hides the empty hint and broadcasts a device
 * count. Starting a load always cancels the task before it, so only the newest result reaches the
 * UI thread.
 */
package com.QualeRo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SylaLia.LoginActivity;
import com.SybeLia.DeviceListForGroupExpandableListAdapter;
import com.EvvoNix.DeviceListForGroupDAL;
import com.QuavaTia.DeviceListForGroupListModel;
import com.QuavaTia.DeviceListForGroupModel;
import com.QuavaTia.DeviceListForGroupReturnModel;
import com.QuavaTia.DeviceListForGroupReturnModelListModel;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.evverix.ecar.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The fragment lifecycle drives loading: onCreate builds the request and the data holders,
 * onViewCreated wires the views, and onResume reloads from page 1 each time the fragment returns
 * to view.
 */
public class OfflineDeviceListFragment extends Fragment {

    /**
     * DEBUG:打印开关
     */
    private boolean isDebug = true;

    /**
     * TAG:日志输出标记
     */
    private String TAG = "OfflineDeviceList";

    /**
     * Captured in onCreate. The task uses it for toasts, preferences, the login intent and the
     * broadcast, so those steps depend on onCreate having run first.
     */
    private Activity mActivity;

    /**
     * LinearLayout:空提示
     */
    private LinearLayout emptyLlyt;
    /**
     * TextView:空提示
     */
    private TextView emptyTv;

    /**
     * RelativeLayout:Search
     */
    private RelativeLayout searchRllyt;
    /**
     * EditText:Search输入框
     */
    private EditText Devicelisthost_SearchEditText;
    /**
     * ImageView:Search
     */
    private ImageView Devicelisthost_Search;

    /**
     * expandableListView
     */
    private PullToRefreshExpandableListView deviceExpandableListView;
    /**
     * ExpandableListAdapter
     */
    private DeviceListForGroupExpandableListAdapter deviceListForGroupExpandableListAdapter;

    /**
     * AsyncTask：设备列表
     */
    private AsyncDeviceListForGroup asyncDeviceListForGroup;
    /**
     * DAL
     */
    private DeviceListForGroupDAL deviceListForGroupDAL;
    /**
     * Model
     */
    private DeviceListForGroupModel deviceListForGroupModel;
    /**
     * Holds the last parsed response from the DAL. update() sets it to null, and the broadcast
     * sends a count of 0 while it is null or lacks StatInfo.
     */
    private DeviceListForGroupReturnModel deviceListForGroupReturnModel;
    /**
     * Before merging, the task replaces this response's Result.DeviceList with its Status 2
     * subset.
     */
    private DeviceListForGroupReturnModel offlineDeviceListForGroupReturnModel;
	/**
     * ListModel
     */
    private List<DeviceListForGroupReturnModelListModel> deviceListForGroupReturnModelListModelList;

    /**
     * Set only while the shown list holds at least one device. It is recomputed at the end of
     * every load and reset in onPause.
     */
    private boolean isHasData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        debug("onCreate:");

        mActivity = getActivity();

        // Creating a task here means the first cancel in update() or in the search watcher finds a
        // task object instead of null.
        asyncDeviceListForGroup = new AsyncDeviceListForGroup();

        deviceListForGroupDAL = new DeviceListForGroupDAL();
        deviceListForGroupModel = new DeviceListForGroupModel();
        // Flag is set once and kept for every request. Only Key and page change after this.
        deviceListForGroupModel.Flag = 2;

        deviceListForGroupReturnModel = new DeviceListForGroupReturnModel();
        offlineDeviceListForGroupReturnModel = new DeviceListForGroupReturnModel();
        // The single list instance shared with the adapter. Loads clear and refill it instead of
        // replacing it, so the adapter stays bound to the same object.
        deviceListForGroupReturnModelListModelList = new ArrayList<DeviceListForGroupReturnModelListModel>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        debug("onCreateView");

        // The view is inflated without a parent. The fragment manager attaches the returned view
        // and then passes it to onViewCreated.
        return inflater.inflate(R.layout.user_list_item, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        debug("onViewCreated");

        // EXPANDABLELISTVIEW:获取&初始化
        initView(view);

    }

    /**
     * Reloads from scratch with the current Key. It hides the empty hint, drops the last response,
     * cancels any running task, empties the list and adapter, then starts a task for page 1. It
     * reads emptyLlyt first, so it must run only after initView has set the views, which
     * onResume's place in the lifecycle ensures.
     */
    public void update() {

        if (emptyLlyt.getVisibility() != View.GONE)
            emptyLlyt.setVisibility(View.GONE);

        // deviceListForGroupReturnModel Update
        if (deviceListForGroupReturnModel != null)
            deviceListForGroupReturnModel = null;
        // ASYNCTASK
        if (asyncDeviceListForGroup != null) {
            // cancel(true) also stops the old task's onPostExecute from running, so a late result
            // cannot refill the list that was just emptied.
            asyncDeviceListForGroup.cancel(true);
            asyncDeviceListForGroup = null;
        }

        // DEVICE:清空原始数据
        if (deviceListForGroupReturnModelListModelList != null)
            deviceListForGroupReturnModelListModelList.clear();
        // ExpandableListAdapter:更新数据
        if (deviceListForGroupExpandableListAdapter != null)
            deviceListForGroupExpandableListAdapter.update(null);

        // ASYNCTASK:重新运行
        if (asyncDeviceListForGroup != null) {
            asyncDeviceListForGroup.cancel(true);
            asyncDeviceListForGroup = null;
        }
        // The list was cleared, so the reload starts again from page 1.
        deviceListForGroupModel.page = 1;
        asyncDeviceListForGroup = new AsyncDeviceListForGroup();
        // Each start gets its own cached thread pool, so a new request does not queue behind an
        // earlier one on AsyncTask's default serial executor.
        asyncDeviceListForGroup.executeOnExecutor(
                Executors.newCachedThreadPool());

    }

    @Override
    public void onResume() {
        super.onResume();
        debug("onResume 1");

        // Reloads on every resume, so returning to this screen always shows fresh data from page 1
        // for the Key the request model holds.
        update();

    }

    @Override
    public void onPause() {
        super.onPause();
        // onPostExecute of the next load sets this again from the list contents.
        isHasData = false;
    }

    /**
     * 获取 Activity View
     *
     * @param view
     */
    private void initView(View view) {

        // LinearLayout:空提示
        emptyLlyt = (LinearLayout) view.findViewById(R.id.content_empty_llyt);
        emptyTv = (TextView) view.findViewById(R.id.content_empty_tv);
        // This is the text the task shows when no offline device remains after filtering.
        emptyTv.setText(getActivity().getResources().getString(R.string.no_offline_device));

        searchRllyt = (RelativeLayout) view.findViewById(R.id.serarchRllyt);
        Devicelisthost_SearchEditText = (EditText) view
                .findViewById(R.id.Devicelisthost_SearchEditText);
        Devicelisthost_Search = (ImageView) view
                .findViewById(R.id.Devicelisthost_Search);

        // Only onTextChanged does any work. Typing a character and clearing the box both start a
        // fresh page 1 search.
        Devicelisthost_SearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /* 搜索 Key */
                debug("onTextChanged:" + s);
                // Every keystroke replaces the search key and restarts the request from page 1,
                // so the list follows the current text.
                deviceListForGroupModel.Key = s.toString();
                deviceListForGroupModel.page = 1;

                if (s.toString().length() > 0) {
                    /* 搜索按钮: 隐藏 */
                    Devicelisthost_Search.setVisibility(View.INVISIBLE);
                } else {
                    /* 搜索按钮: 显示 */
                    Devicelisthost_Search.setVisibility(View.VISIBLE);
                }
                /* 重新启动AsyncTask */
                try {
                    // Cancelling stops a result for the previous text from arriving after this
                    // one. The field is never null here, because onCreate and update() both leave
                    // a task in it.
                    asyncDeviceListForGroup.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                asyncDeviceListForGroup = new AsyncDeviceListForGroup();
                asyncDeviceListForGroup
                        .executeOnExecutor(Executors.newCachedThreadPool());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /* expandableListView:获取&初始化 */
        deviceExpandableListView = (PullToRefreshExpandableListView) view
                .findViewById(R.id.pull_refresh_expandable_list);
        // BOTH lets the user pull from the top to reload and from the bottom to fetch the next
        // page. onRefresh tells the two apart by the current mode.
        deviceExpandableListView.setMode(Mode.BOTH); // 设置双向刷新
        // Removes the default group arrow. The task expands the single group in code after each
        // load.
        deviceExpandableListView.getRefreshableView().setGroupIndicator(null);

        deviceExpandableListView
                .setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ExpandableListView> refreshView) {

                        // Pull from start resets to page 1 with no key, empties the search box and
                        // the list, and hides the keyboard if the box had focus.
                        if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                            deviceListForGroupModel.Key = null;
                            deviceListForGroupModel.page = 1;

                            // setText fires the TextWatcher above, which sets Key from the text
                            // and starts a task of its own. The cancel at the end of this handler
                            // replaces that task.
                            Devicelisthost_SearchEditText.setText("");
                            if (Devicelisthost_SearchEditText.isFocused()) {
                                Devicelisthost_SearchEditText.clearFocus();
                                InputMethodManager imm = (InputMethodManager) OfflineDeviceListFragment.this
                                        .getActivity().getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(
                                        Devicelisthost_SearchEditText
                                                .getWindowToken(), 0); // 强制隐藏键盘
                            }

                            // 清空列表
                            if (deviceListForGroupReturnModelListModelList != null) {
                                // The list is cleared here as well as in onPostExecute for page 1,
                                // so the screen empties at once instead of waiting for the reply.
                                deviceListForGroupReturnModelListModelList
                                        .clear();
                                deviceListForGroupExpandableListAdapter
                                        .update(null);
                            }
                        } else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
                            // Requests the next page with the same Key. onPostExecute appends it
                            // to the first group. If a network error occurs, the page steps back:
                            // a failed request for page 3 leaves page at 2.
                            deviceListForGroupModel.page++;

                            // 清除输入框焦点并隐藏软键盘
                            if (Devicelisthost_SearchEditText.isFocused()) {
                                Devicelisthost_SearchEditText.clearFocus();
                                InputMethodManager imm = (InputMethodManager) OfflineDeviceListFragment.this
                                        .getActivity().getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(
                                        Devicelisthost_SearchEditText
                                                .getWindowToken(), 0); // 强制隐藏键盘
                            }
                        }

                        // Every pull ends by replacing the running task, whichever mode was used.
                        if (asyncDeviceListForGroup != null) {
                            asyncDeviceListForGroup.cancel(true);
                        }
                        asyncDeviceListForGroup = new AsyncDeviceListForGroup();
                        asyncDeviceListForGroup.executeOnExecutor(
                                Executors.newCachedThreadPool());
                    }

                });

        // ExpandableListAdapter
        deviceListForGroupExpandableListAdapter = new DeviceListForGroupExpandableListAdapter(
                getActivity(), deviceListForGroupReturnModelListModelList);
        // The adapter is built over the same list the task fills, and each load passes that list
        // to update() again.
        deviceExpandableListView.getRefreshableView().setAdapter(
                deviceListForGroupExpandableListAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        debug("AllUserListFragment onDestroy");
    }

    /**
     * 获取网络设备数据AsyncTask
     *
     */
    class AsyncDeviceListForGroup extends AsyncTask<String, String, String> {

        /** This task's own DAL: a cancelled task still running cannot swap the one read below. */
        private DeviceListForGroupDAL deviceListForGroupDAL;

        /**
         * Runs off the UI thread and sends the request model as it stands when it runs, including
         * any page or Key change made before that moment. The returned string is only the raw
         * result. The parsed state and model stay in this task's DAL for onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            deviceListForGroupDAL = new DeviceListForGroupDAL();
            return deviceListForGroupDAL
                    .DeviceListForGroup(deviceListForGroupModel);
        }

        /**
         * Runs on the UI thread, and only for a task that was not cancelled. On State_0 it merges
         * the filtered devices. On State_100 with the forced-offline message it signs the user
         * out. On NetworkError it shows a toast and steps the page back. Every path then refreshes
         * the empty hint, sends the count broadcast and ends the pull animation.
         */
        @Override
        protected void onPostExecute(String result) {
            // The comparison starts from the literal, so a null result does not throw and goes on
            // to the state checks.
            if (!"NetworkError".equals(result)) {
                if (deviceListForGroupDAL.returnState() == Constant.State_0) {
                    // Page 1 replaces the list. Later pages are appended below what is already
                    // shown.
                    if (deviceListForGroupModel.page == 1) {
                        // 清空列表
                        deviceListForGroupReturnModelListModelList.clear();
                    }

                    deviceListForGroupReturnModel = deviceListForGroupDAL
                            .returnDeviceListForGroupReturnModel();
                    offlineDeviceListForGroupReturnModel = deviceListForGroupDAL
                            .returnDeviceListForGroupReturnModel();

                    if (deviceListForGroupReturnModel != null) {
                        if (deviceListForGroupReturnModel.Result != null) {
                            // 只保留状态为 2 的设备
                            List<DeviceListForGroupListModel> offlineDeviceList = new ArrayList<>();
                            // Example: a page with statuses 1, 2, 2, 5 keeps the two Status 2
                            // entries in their original order.
                            for (int j = 0; j <
                                    deviceListForGroupReturnModel.Result.DeviceList.size(); j++) {
                                if (deviceListForGroupReturnModel.Result.DeviceList.get(j).Status == 2) {
                                    offlineDeviceList.add(deviceListForGroupReturnModel.Result.DeviceList.get(j));
                                }
                            }

                            // After this, the response's Result carries only the kept devices.
                            offlineDeviceListForGroupReturnModel.Result.DeviceList = offlineDeviceList;

                            // All pages merge into one group. The first load adds Result itself as
                            // group 0, and later pages append to its DeviceList. Example: page 1
                            // keeps 2 devices and page 2 keeps 3, so group 0 holds 5.
                            if (deviceListForGroupReturnModelListModelList.size() > 0) {
                                DeviceListForGroupReturnModelListModel tReturnM = deviceListForGroupReturnModelListModelList.get(0);
                                tReturnM.DeviceList.addAll(offlineDeviceListForGroupReturnModel.Result.DeviceList);
                            } else {
                                deviceListForGroupReturnModelListModelList.add(offlineDeviceListForGroupReturnModel.Result);
                            }

                            deviceListForGroupExpandableListAdapter
                                    .update(deviceListForGroupReturnModelListModelList);

                            // Group 0 always exists at this point, because the list already held a
                            // group or Result was just added.
                            deviceExpandableListView
                                    .getRefreshableView().expandGroup(0);
                        }
                    }
                } else if (deviceListForGroupDAL.returnState() == Constant.State_100) {
                    // State_100 acts only when the server message contains the forced-offline
                    // text. Any other message leaves the list as it was.
                    String tErrorMessage = deviceListForGroupDAL.returnMessage();
                    if (tErrorMessage != null) {
                        if (tErrorMessage.contains("您已被迫下线")) {
                            // Toast:您的帐号在另一地点登录，您已被迫下线!
                            Toast.makeText(mActivity,
                                    "您的帐号在另一地点登录，您已被迫下线!",
                                    Toast.LENGTH_SHORT).show();

                            // SharedPreferences:清空登录信息
                            SharedPreferencesUtils.saveCurSelectOrgId(
                                    mActivity, "");
                            SharedPreferencesUtils.saveDeviceNumber(mActivity,
                                    "");
                            SharedPreferencesUtils.saveDeviceName(mActivity, "");
                            SharedPreferencesUtils.saveLoginSuccess(mActivity,
                                    false);

                            // The order is fixed: saved login data is cleared first, then
                            // AppManager closes its activities, then this fragment starts the
                            // login screen.
                            AppManager.getAppManager().finishAllActivity();
                            // Intent:跳转登录界面
                            Intent tintent = new Intent(mActivity,
                                    LoginActivity.class);
                            startActivity(tintent);
                        }
                    }
                }
            } else {
                // Only the toast is shown here. The list keeps whatever earlier pages loaded.
                Toast.makeText(mActivity, R.string.app_NetworkError,
                        Toast.LENGTH_SHORT).show();
                // The page that failed is asked for again by the next pull from the end.
                if (deviceListForGroupModel.page > 1)
                    deviceListForGroupModel.page--;
            }

            // This part runs after every branch, including errors and unknown states, so the empty
            // hint matches whatever the list holds now.
            isHasData = false;
            int count = 0;
            if (deviceListForGroupReturnModelListModelList != null) {
                for (DeviceListForGroupReturnModelListModel each : deviceListForGroupReturnModelListModelList) {
                    if ((each != null)
                            && (each.DeviceList != null)
                            && (each.DeviceList.size() > 0)) {
                        isHasData = true;
                        count += each.DeviceList.size();
                    }
                }
            }
            // isHasData is set, anew for each load, only when some group holds at least one device.
            // With none, the adapter is emptied and the empty hint is shown.
            if (!isHasData) {
                // 清空列表
                deviceListForGroupExpandableListAdapter.update(null);
                // EmptyView
                if (emptyLlyt.getVisibility() != View.VISIBLE)
                    emptyLlyt.setVisibility(View.VISIBLE);
            } else {
                if (emptyLlyt.getVisibility() != View.GONE)
                    emptyLlyt.setVisibility(View.GONE);
            }

            // 广播发送设备数量
            Intent intent = new Intent(
                    "cn.evverix.zhichexing.intent.action.offline_device_change");
            // The count comes from the server's StatInfo, not from the filtered list. Offline 3
            // and Unknown 1 send 4, even if this page held fewer Status 2 devices. After update()
            // has set the response to null and the load then fails, the count sent is 0.
            if (deviceListForGroupReturnModel != null
                    && deviceListForGroupReturnModel.Result != null
                    && deviceListForGroupReturnModel.Result.StatInfo != null) {
                intent.putExtra("deviceCount", (deviceListForGroupReturnModel.Result.StatInfo.Offline
                        + deviceListForGroupReturnModel.Result.StatInfo.Unknown));
            } else {
                intent.putExtra("deviceCount", 0);
            }
            mActivity.sendBroadcast(intent);

            // Ends the pull indicator on every path, including failures, so the list can be pulled
            // again.
            deviceExpandableListView.onRefreshComplete();
        }
    }

    /**
     * Sorts each group's devices in place. The device whose number matches the stored IMEI goes
     * first, then devices with Status 1, 2 or 5 ahead of the rest. Example: the stored device
     * against another gives 0 - 1 = -1, so the stored one sorts first. Two other devices with
     * Status 2 and 3 also give 0 - 1 = -1. Equal keys return 0, and Collections.sort is stable, so
     * their server order is kept.
     */
    private void sort() {
        List<DeviceListForGroupReturnModelListModel> models = deviceListForGroupReturnModelListModelList;
        if (models != null) {
            for (DeviceListForGroupReturnModelListModel model : models) {
                Collections.sort(model.DeviceList,
                        new Comparator<DeviceListForGroupListModel>() {
                            @Override
                            public int compare(
                                    DeviceListForGroupListModel lhs,
                                    DeviceListForGroupListModel rhs) {

                                int result = (lhs.DeviceNumber.equals(SharedPreferencesUtils.getImei(mActivity)) ? 0
                                        : 1)
                                        - (rhs.DeviceNumber.equals(SharedPreferencesUtils.getImei(mActivity)) ? 0
                                        : 1);
                                if (result != 0) {
                                    return (lhs.DeviceNumber
                                            .equals(SharedPreferencesUtils
                                                    .getImei(mActivity)) ? 0
                                            : 1)
                                            - (rhs.DeviceNumber
                                            .equals(SharedPreferencesUtils
                                                    .getImei(mActivity)) ? 0
                                            : 1);
                                } else {
                                    // Reached only when both or neither device is the stored one.
                                    // Status 1, 2 and 5 share rank 0 and every other status has
                                    // rank 1.
                                    result = (lhs.Status == 1
                                            || lhs.Status == 2
                                            || lhs.Status == 5 ? 0 : 1)
                                            - (rhs.Status == 1
                                            || rhs.Status == 2
                                            || rhs.Status == 5 ? 0 : 1);
                                    return result;
                                }
                            }
                        });
            }
        }
    }

    /**
     * debug
     */
    private void debug(String t) {
        // When isDebug is false the message is dropped, but the caller still builds the string.
        if (isDebug) {
            Log.i(TAG, t);
        }
    }

}
