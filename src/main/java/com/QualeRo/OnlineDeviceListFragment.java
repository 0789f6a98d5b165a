/*
 * Shows one paged, searchable device list. onCreate fixes the request model's Flag at 1, and
 * onResume resets paging and loads page 1. The search box and pull-to-refresh change Key or page
 * and reload, and every load cancels the previous AsyncTask. onPostExecute keeps only the devices
 * with Status 1, merges them into the single group the adapter shows, switches between the list
 * and the empty view, and broadcasts a count. The request model, the row list and the adapter are
 * shared between the UI callbacks and the task; all of it is touched on the main thread except the
 * request model, which doInBackground reads on a worker thread.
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
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.evverix.ecar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The online twin of OfflineDeviceListFragment: requests Flag 1, keeps the rows with Status 1 and
 * sends its count (StatInfo.Online) with online_device_change.
 */
public class OnlineDeviceListFragment extends Fragment {

    /**
     * Gates the debug helper; while it is true, onResume calls are logged under TAG.
     */
    private boolean isDebug = true;
    private String TAG = "OnlineDeviceList";

    private Activity mActivity;

    private LinearLayout emptyLlyt;
    private TextView emptyTv;
    private EditText Devicelisthost_SearchEditText;
    private ImageView Devicelisthost_Search;

    private PullToRefreshExpandableListView deviceExpandableListView;
    private DeviceListForGroupExpandableListAdapter deviceListForGroupExpandableListAdapter;

    private AsyncDeviceListForGroup asyncDeviceListForGroup;
    private DeviceListForGroupDAL deviceListForGroupDAL;
    private DeviceListForGroupModel deviceListForGroupModel;
    private DeviceListForGroupReturnModel deviceListForGroupReturnModel;
    /**
     * Passed to the adapter in initView and again through update after each successful load; it
     * never holds more than one group, because a group is added only when the list is empty.
     */
    private List<DeviceListForGroupReturnModelListModel> deviceListForGroupReturnModelListModelList;

    /**
     * Recomputed from the rows at the end of every load to choose between the empty view and the
     * list.
     */
    private boolean isHasData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        deviceListForGroupDAL = new DeviceListForGroupDAL();
        deviceListForGroupModel = new DeviceListForGroupModel();
        // Flag 1 goes with every request from this fragment and is never changed afterwards.
        deviceListForGroupModel.Flag = 1;
        deviceListForGroupReturnModelListModelList = new ArrayList<DeviceListForGroupReturnModelListModel>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters of the layout's root are not
        // applied.
        return inflater.inflate(R.layout.user_list_item, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Runs on every resume. It hides the empty view, drops the stored reply and rows, empties the
     * adapter and reloads from page 1. The current search Key is kept, so a resumed search shows
     * the same filter.
     */
    public void update() {
        if (emptyLlyt.getVisibility() != View.GONE)
            emptyLlyt.setVisibility(View.GONE);
        deviceListForGroupReturnModel = null;
        deviceListForGroupReturnModelListModelList.clear();
        deviceListForGroupExpandableListAdapter.update(null);
        deviceListForGroupModel.page = 1;
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
        debug("onResume");
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reset so a value from before the pause is not carried over; the next load recomputes it.
        isHasData = false;
    }

    /** Cancels the request in flight, so only the newest one updates the list, and starts a new one. */
    private void load() {
        if (asyncDeviceListForGroup != null) {
            asyncDeviceListForGroup.cancel(true);
        }
        asyncDeviceListForGroup = new AsyncDeviceListForGroup();
        // cancel(true) interrupts the old task and keeps its onPostExecute from running
        // (onCancelled runs instead), so a slow earlier reply never overwrites a newer one. Each
        // call hands the task a new cached thread pool.
        asyncDeviceListForGroup.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void hideKeyboard() {
        // Acts only while the search box has focus, so refreshes without a focused box leave the
        // keyboard alone.
        if (Devicelisthost_SearchEditText.isFocused()) {
            Devicelisthost_SearchEditText.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(Devicelisthost_SearchEditText.getWindowToken(), 0);
        }
    }

    private void initView(View view) {
        emptyLlyt = (LinearLayout) view.findViewById(R.id.content_empty_llyt);
        emptyTv = (TextView) view.findViewById(R.id.content_empty_tv);
        emptyTv.setText(getActivity().getResources().getString(R.string.no_online_device));

        Devicelisthost_SearchEditText = (EditText) view.findViewById(R.id.Devicelisthost_SearchEditText);
        Devicelisthost_Search = (ImageView) view.findViewById(R.id.Devicelisthost_Search);
        Devicelisthost_SearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke restarts at page 1 and calls load. Typing three letters starts
                // three requests, and any earlier one still running is cancelled, so only the last
                // request's reply updates the list.
                deviceListForGroupModel.Key = s.toString();
                deviceListForGroupModel.page = 1;
                Devicelisthost_Search.setVisibility(s.length() > 0 ? View.INVISIBLE : View.VISIBLE);
                load();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        deviceExpandableListView = (PullToRefreshExpandableListView) view.findViewById(R.id.pull_refresh_expandable_list);
        // BOTH lets a pull from the top refresh the list and a pull from the bottom fetch the next
        // page.
        deviceExpandableListView.setMode(Mode.BOTH);
        deviceExpandableListView.getRefreshableView().setGroupIndicator(null);
        deviceExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // A pull from the start clears Key, page and the rows. The setText("") below may
                // also fire the watcher above, which sets Key to the box's empty text and calls
                // load; the load at the end then cancels and replaces that request.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    deviceListForGroupModel.Key = null;
                    deviceListForGroupModel.page = 1;
                    Devicelisthost_SearchEditText.setText("");
                    hideKeyboard();
                    deviceListForGroupReturnModelListModelList.clear();
                    deviceListForGroupExpandableListAdapter.update(null);
                } else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
                    // A pull from the end asks for the next page. onPostExecute appends its online
                    // rows, or steps page back if the network fails.
                    deviceListForGroupModel.page++;
                    hideKeyboard();
                }
                load();
            }
        });

        // onResume calls update, which needs this adapter; it already exists because onViewCreated
        // runs before onResume.
        deviceListForGroupExpandableListAdapter = new DeviceListForGroupExpandableListAdapter(
                getActivity(), deviceListForGroupReturnModelListModelList);
        deviceExpandableListView.getRefreshableView().setAdapter(deviceListForGroupExpandableListAdapter);
    }

    class AsyncDeviceListForGroup extends AsyncTask<String, String, String> {
        // This task's own DAL: a cancelled task still running cannot swap the one read below.
        private DeviceListForGroupDAL deviceListForGroupDAL;

        @Override
        protected String doInBackground(String... params) {
            // Reads the shared request model on the worker thread. The UI changes that model only
            // just before calling load, which cancels this task, so the reply to a stale request
            // is dropped.
            deviceListForGroupDAL = new DeviceListForGroupDAL();
            return deviceListForGroupDAL.DeviceListForGroup(deviceListForGroupModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // Any result other than the NetworkError marker is treated as a server reply, and its
            // state is checked.
            if (!"NetworkError".equals(result)) {
                if (deviceListForGroupDAL.returnState() == Constant.State_0) {
                    // A reply for page 1 replaces the rows, so a new search or refresh never mixes
                    // with old results; later pages keep the rows and append.
                    if (deviceListForGroupModel.page == 1) {
                        deviceListForGroupReturnModelListModelList.clear();
                    }
                    deviceListForGroupReturnModel = deviceListForGroupDAL.returnDeviceListForGroupReturnModel();
                    if (deviceListForGroupReturnModel != null && deviceListForGroupReturnModel.Result != null) {
                        // 只保留在线（状态为 1）的设备
                        List<DeviceListForGroupListModel> onlineDeviceList = new ArrayList<>();
                        // Devices with any Status other than 1 are dropped. For example, a page of
                        // 20 devices with 12 online adds 12 rows.
                        for (DeviceListForGroupListModel device : deviceListForGroupReturnModel.Result.DeviceList) {
                            if (device.Status == 1) {
                                onlineDeviceList.add(device);
                            }
                        }
                        // Later pages join group 0, as in the other two lists.
                        if (deviceListForGroupReturnModelListModelList.size() > 0) {
                            // Appending to group 0 keeps the StatInfo from the first page; the
                            // counts in later replies are not copied into the group.
                            deviceListForGroupReturnModelListModelList.get(0).DeviceList.addAll(onlineDeviceList);
                        } else {
                            DeviceListForGroupReturnModelListModel group = new DeviceListForGroupReturnModelListModel();
                            group.DeviceList = onlineDeviceList;
                            // The server's counts for the whole list, not the number of rows kept
                            // after filtering.
                            group.StatInfo = deviceListForGroupReturnModel.Result.StatInfo;
                            deviceListForGroupReturnModelListModelList.add(group);
                        }
                        deviceListForGroupExpandableListAdapter.update(deviceListForGroupReturnModelListModelList);
                        // Group 0 always exists at this point, either already present or just
                        // added, so expanding it is valid.
                        deviceExpandableListView.getRefreshableView().expandGroup(0);
                    }
                } else if (deviceListForGroupDAL.returnState() == Constant.State_100) {
                    String tErrorMessage = deviceListForGroupDAL.returnMessage();
                    if (tErrorMessage != null && tErrorMessage.contains("您已被迫下线")) {
                        Toast.makeText(mActivity, "您的帐号在另一地点登录，您已被迫下线!", Toast.LENGTH_SHORT).show();
                        // Clears the saved organisation id, device number, device name and login
                        // flag before closing every activity and opening LoginActivity, so none of
                        // those values carry over.
                        SharedPreferencesUtils.saveCurSelectOrgId(mActivity, "");
                        SharedPreferencesUtils.saveDeviceNumber(mActivity, "");
                        SharedPreferencesUtils.saveDeviceName(mActivity, "");
                        SharedPreferencesUtils.saveLoginSuccess(mActivity, false);
                        AppManager.getAppManager().finishAllActivity();
                        startActivity(new Intent(mActivity, LoginActivity.class));
                    }
                }
            } else {
                // Rows already shown stay as they are; only a toast reports the failure.
                Toast.makeText(mActivity, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                // The page that failed is asked for again by the next pull from the end.
                if (deviceListForGroupModel.page > 1) {
                    deviceListForGroupModel.page--;
                }
            }

            isHasData = false;
            // A group counts as having data only when its DeviceList holds at least one device; a
            // null group or a null list counts as empty.
            for (DeviceListForGroupReturnModelListModel each : deviceListForGroupReturnModelListModelList) {
                if (each != null && each.DeviceList != null && each.DeviceList.size() > 0) {
                    isHasData = true;
                }
            }
            if (!isHasData) {
                // The adapter is emptied as well, so no stale rows remain under the empty view.
                deviceListForGroupExpandableListAdapter.update(null);
                if (emptyLlyt.getVisibility() != View.VISIBLE)
                    emptyLlyt.setVisibility(View.VISIBLE);
            } else {
                if (emptyLlyt.getVisibility() != View.GONE)
                    emptyLlyt.setVisibility(View.GONE);
            }

            // 广播发送在线设备数量
            Intent intent = new Intent("cn.evverix.zhichexing.intent.action.online_device_change");
            // Sent after every completed load, whether it succeeded or failed. The count is the
            // Online figure from the most recently stored reply, or 0 when there is none. update
            // clears the stored reply, so a load that fails right after a resume broadcasts 0.
            if (deviceListForGroupReturnModel != null
                    && deviceListForGroupReturnModel.Result != null
                    && deviceListForGroupReturnModel.Result.StatInfo != null) {
                intent.putExtra("deviceCount", deviceListForGroupReturnModel.Result.StatInfo.Online);
            } else {
                intent.putExtra("deviceCount", 0);
            }
            mActivity.sendBroadcast(intent);
            // Ends the pull-to-refresh animation in every outcome, including failures and a forced
            // return to login.
            deviceExpandableListView.onRefreshComplete();
        }
    }

    private void debug(String t) {
        if (isDebug) {
            Log.i(TAG, t);
        }
    }
}
